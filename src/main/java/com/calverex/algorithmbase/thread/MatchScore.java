/*
 * Carries one comparison outcome: the key, the similarity and the threshold flag are set only by
 * the constructor and read through getters; matched is taken as given, not derived from score
 * here.
 */
package com.calverex.algorithmbase.thread;

/**
 * 一次比对的得分：比对对象的key（考生号或手机号）、相似度（0~1）及是否达到阈值
 */
public class MatchScore {

    private String cardNumber;
    private float score;
    private boolean matched;

    public MatchScore(String cardNumber, float score, boolean matched) {
        this.cardNumber = cardNumber;
        this.score = score;
        this.matched = matched;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public float getScore() {
        return score;
    }

    public boolean isMatched() {
        return matched;
    }
}
