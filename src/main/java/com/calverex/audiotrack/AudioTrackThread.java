package com.calverex.audiotrack;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioTrackThread extends Thread {
    //待播放的文件名队列(异步,阻塞)
    private final BlockingQueue<String> fileQueue = new LinkedBlockingQueue<>(16);

    private int bufferSizeInBytes = 4096;
    private AudioTrack audioTrack = null;
    private AssetManager assetManager;
    private boolean loop = false;
    private boolean isPlaying = false;

    public AudioTrackThread(Context context) {
        assetManager = context.getApplicationContext().getAssets();
        audioTrack = new AudioTrack(
                // 声音类型：音乐
                AudioManager.STREAM_MUSIC,
                // 采样率：16k
                16000,
                // 单声道
                AudioFormat.CHANNEL_OUT_MONO,
                // 每次采样用几个比特位来存储 这里是 16比特位
                AudioFormat.ENCODING_PCM_16BIT,
                // 缓冲区大小
                bufferSizeInBytes,
                // 流模式
                AudioTrack.MODE_STREAM
        );
    }

    public void play(String filePath) {
        // Returns false without waiting when the queue is full, and the name is lost.
        fileQueue.offer(filePath);
    }

    /**
     * Clears the flag and interrupts a take that waits for a name, so run ends (after the file it
     * is playing, if any) and stops and releases the track. The asset manager is the application's
     * shared one, so it stays open.
     */
    public void release() {
        loop = false;
        interrupt();
    }

    @Override
    public void run() {

        loop = true;
        // The track starts before any data so each written buffer plays as soon as it arrives.
        audioTrack.play();

        byte[] buffer = new byte[bufferSizeInBytes];
        DataInputStream dis = null;

        while (loop) {
            try {
                //会阻塞,直到有新的要播音的文件
                String filename = fileQueue.take();
                dis = new DataInputStream(new BufferedInputStream(assetManager.open(filename)));
                int len;
                while ((len = dis.read(buffer)) != -1) {
                    // In stream mode this write blocks until the track accepts the data, which
                    // paces the loop to playback speed.
                    audioTrack.write(buffer, 0, len);
                }
                dis.close();

            } catch (InterruptedException | IOException e) {
                // A failure on one file is logged and the loop moves on to the next name; the
                // interrupt from release ends the loop, as loop is then false.
                e.printStackTrace();
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 停止播放
        audioTrack.stop();

        // 释放资源
        audioTrack.release();
    }
}
