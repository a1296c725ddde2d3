/*
 * Models the reply to an examinee lookup as read-only beans: an outer response extending
 * BaseResponse holds one Data, which pairs a Student profile with an ExamAnswer record for one
 * sitting. Data, Student and ExamAnswer are non-static inner classes with private fields and
 * getters only, so values can reach them only through reflection or from inside the classes. Each
 * inner instance holds a hidden reference to an enclosing StudentInfoRes. Java serialization of
 * any of them therefore also writes that enclosing object, so the outer class has to stay
 * Serializable along with the inner ones.
 */
package com.calverex.pcheck.model.response;

import com.calverex.pcheck.model.base.BaseResponse;

import java.io.Serializable;

/**
 * Outer envelope: whatever fields BaseResponse contributes sit beside the single data payload, and
 * nothing in this class assigns data.
 */
public class StudentInfoRes extends BaseResponse implements Serializable{

    /**
     * Stays null unless assigned, and getData returns that null unchanged, so check it before
     * reaching student or examAnswer.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * ApiService also returns this type directly inside BaseBeanResponse for its examinee lookups,
     * so those callers receive a Data without going through getData.
     */
    public class Data implements Serializable{

        /**
         * Either field stays null unless assigned and the getters apply no default, so a result
         * can carry a student with no examAnswer, or the reverse.
         */
        private Student student;
        private ExamAnswer examAnswer;

        public Student getStudent() {
            return student;
        }

        public ExamAnswer getExamAnswer() {
            return examAnswer;
        }
    }

    /**
     * Profile of one examinee. Unassigned String fields read null and unassigned int fields read
     * 0, so a 0 in cerType, graduation, stuStatus, loginStatus or dataLevel looks the same as a
     * missing value.
     */
    public class Student implements Serializable{

        private String id;
        private String stuNo;
        private String stuName;
        private String password;
        private String salt;
        /**
         * idCard and the cerType/cerNo pair are independent fields, and nothing here keeps them
         * consistent with each other.
         */
        private String idCard;
        private int cerType;
        private String cerNo;
        private String genderCode;
        private String stuEmail;
        private String imgPath;
        private String classCode;
        private String className;
        private String speCode;
        private String speRuleId;
        /**
         * learnYearPer and dates such as entranceTime, creDate and updDate are plain strings, so
         * any parsing or comparison is up to the reader.
         */
        private String learnYearPer;
        private int graduation;
        private String entranceTime;
        private String subordinateBranchId;
        private String subordinateBranchName;
        private String subordinateCollegeId;
        private String subordinateCollegeName;
        private String belLeaCenId;
        private String belLeaCenName;
        private int stuStatus;
        private int loginStatus;
        private String creUserId;
        private String creDate;
        private String updUserId;
        private String updDate;
        private int dataLevel;
        private String dataSubOrgSign;
        private String dataSubOrgName;
        /**
         * Three spare string slots that are returned as stored; this class gives them no meaning.
         */
        private String reserveOne;
        private String reserveTwo;
        private String reserveThr;

        public String getId() {
            return id;
        }

        public String getStuNo() {
            return stuNo;
        }

        public String getStuName() {
            return stuName;
        }

        public String getPassword() {
            return password;
        }

        public String getSalt() {
            return salt;
        }

        public String getIdCard() {
            return idCard;
        }

        public int getCerType() {
            return cerType;
        }

        public String getCerNo() {
            return cerNo;
        }

        public String getGenderCode() {
            return genderCode;
        }

        public String getStuEmail() {
            return stuEmail;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getClassCode() {
            return classCode;
        }

        public String getClassName() {
            return className;
        }

        public String getSpeCode() {
            return speCode;
        }

        public String getSpeRuleId() {
            return speRuleId;
        }

        public String getLearnYearPer() {
            return learnYearPer;
        }

        public int getGraduation() {
            return graduation;
        }

        public String getEntranceTime() {
            return entranceTime;
        }

        public String getSubordinateBranchId() {
            return subordinateBranchId;
        }

        public String getSubordinateBranchName() {
            return subordinateBranchName;
        }

        public String getSubordinateCollegeId() {
            return subordinateCollegeId;
        }

        public String getSubordinateCollegeName() {
            return subordinateCollegeName;
        }

        public String getBelLeaCenId() {
            return belLeaCenId;
        }

        public String getBelLeaCenName() {
            return belLeaCenName;
        }

        public int getStuStatus() {
            return stuStatus;
        }

        public int getLoginStatus() {
            return loginStatus;
        }

        public String getCreUserId() {
            return creUserId;
        }

        public String getCreDate() {
            return creDate;
        }

        public String getUpdUserId() {
            return updUserId;
        }

        public String getUpdDate() {
            return updDate;
        }

        public int getDataLevel() {
            return dataLevel;
        }

        public String getDataSubOrgSign() {
            return dataSubOrgSign;
        }

        public String getDataSubOrgName() {
            return dataSubOrgName;
        }

        public String getReserveOne() {
            return reserveOne;
        }

        public String getReserveTwo() {
            return reserveTwo;
        }

        public String getReserveThr() {
            return reserveThr;
        }
    }

    /**
     * Record of one examinee's sitting. It holds plan ids and names at main, branch and place
     * level, plus site, room and seat, time unit and session, answer timing, scores, marking and
     * violation fields. Field declarations are split between the block below and spots next to
     * their getters further down, and Java treats a field the same wherever it appears in the
     * class body.
     */
    public class ExamAnswer implements Serializable {

        private String id;
        private String reserveThr;
        private String reserveTwo;
        private String reserveOne;
        private String dataSubOrgName;
        private String dataSubOrgSign;
        private int dataLevel;
        private String updDate;
        private String creDate;
        private String updUserId;
        private String creUserId;
        /**
         * abnormalNum is a String rather than a number, and the main and branch violation types
         * beside it are also strings that this class never interprets.
         */
        private String abnormalNum;
        private String branchViolationType;
        private String mainViolationType;
        /**
         * markingMethod, markingPapersManual and markingPapersAutomatic are separate strings, and
         * which of them applies is not decided here.
         */
        private String markingMethod;
        private String markingPapersManual;
        private String pubResultTime;
        private String qualified;
        /**
         * Scores arrive as strings while passScore is an int, so comparing a score with the pass
         * mark needs a numeric parse first, with null or non-numeric text handled before that. For
         * example, a finalScore of "72" must become 72 before it is tested against a passScore of
         * 60.
         */
        private String finalScore;
        private String addSubScore;
        private String actualScore;
        private String subjective;
        private String objective;
        private int passScore;
        private String submitAnswers;
        /**
         * The two timestamps are strings and answerTime is an int. This class never derives
         * answerTime from them, so each value is returned exactly as stored.
         */
        private String answerStartTime;
        private String answerEndTime;
        private int answerTime;
        private String areaCode;
        /**
         * Coordinates come as strings, so they need parsing before any distance math, and null
         * means they were never set.
         */
        private String longitude;
        private String latitude;
        private String examSiteName;
        private String seat;
        private String timeUnitId;
        private String timePartId;
        /**
         * whetherTimeRandom, examStatus, sign and appear are int codes that this class never
         * interprets; an unassigned one reads 0, which cannot be told apart from a real 0.
         */
        private int whetherTimeRandom;
        private String branchExaminationPlanId;
        private String branchExaminationPlanName;
        private String subordinateBranchId;
        private String subordinateBranchName;
        private String mainExaminationPlanId;
        private String mainExaminationPlanName;
        /**
         * examineeId is a plain string, and nothing here checks it against Student.id.
         */
        private String examineeId;
        private String name;
        private String markingPapersAutomatic;
        private String placeExaminationPlanId;//次沉专考ID
        private String placeExaminationPlanName;//次沉专考名称
        private String examSiteId;
        private String examSiteCode;
        private String examSiteAddres;
        private String examinationMethod;
        private String roomId;
        private String roomName;
        private String roomCode;
        private int examStatus;
        private int sign;
        private String submitType;
        private int appear;
        private String answerPath;


        public String getId() {
            return id;
        }

        public String getExamineeId() {
            return examineeId;
        }

        public String getMainExaminationPlanId() {
            return mainExaminationPlanId;
        }

        public String getMainExaminationPlanName() {
            return mainExaminationPlanName;
        }

        public String getBranchExaminationPlanId() {
            return branchExaminationPlanId;
        }
        public String getBranchExaminationPlanName() {
            return branchExaminationPlanName;
        }
        public String getPlaceExaminationPlanId() {
            return placeExaminationPlanId;
        }
        public String getPlaceExaminationPlanName() {
            return placeExaminationPlanName;
        }
        public String getSubordinateBranchId() {
            return subordinateBranchId;
        }

        public String getSubordinateBranchName() {
            return subordinateBranchName;
        }


        public String getName() {
            return name;
        }

        public String getTimeUnitId() {
            return timeUnitId;
        }

        public String getTimePartId() {
            return timePartId;
        }

        public int getWhetherTimeRandom() {
            return whetherTimeRandom;
        }

        public String getMarkingPapersAutomatic() {
            return markingPapersAutomatic;
        }

        public int getExamStatus() {
            return examStatus;
        }

        public int getSign() {
            return sign;
        }

        public String getCreUserId() {
            return creUserId;
        }

        public int getAnswerTime() {
            return answerTime;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public String getExamSiteId() {
            return examSiteId;
        }

        public String getExamSiteName() {
            return examSiteName;
        }

        public String getExamSiteAddres() {
            return examSiteAddres;
        }

        public String getExamSiteCode() {
            return examSiteCode;
        }

        public String getSeat() {
            return seat;
        }

        public int getAppear() {
            return appear;
        }

        public String getTestPaperId(){
            return testPaperId;
        }

        /**
         * Declared after its getter, which Java allows. The same holds for the other fields
         * interleaved with getters below.
         */
        private String testPaperId;

        public String getTestPaperPath() {
            return testPaperPath;
        }

        private String testPaperPath;


        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getSubordinateCollegeId() {
            return subordinateCollegeId;
        }

        public String getSubordinateCollegeName() {
            return subordinateCollegeName;
        }

        /**
         * School fields exist only on ExamAnswer; Student carries branch, college and belLeaCen
         * ids but no school id.
         */
        public String getSubordinateSchoolId() {
            return subordinateSchoolId;
        }

        public String getSubordinateSchoolName() {
            return subordinateSchoolName;
        }

        public String getAnswerStartTime() {
            return answerStartTime;
        }

        public String getAnswerEndTime() {
            return answerEndTime;
        }

        private String subordinateCollegeId;
        private String subordinateCollegeName;
        private String subordinateSchoolId;
        private String subordinateSchoolName;

        public String getExaminationCourseCode() {
            return examinationCourseCode;
        }

        private String examinationCourseCode;//课程代码

        public String getExaminationCourseId() {
            return examinationCourseId;
        }
        public String getExaminationCourseName() {
            return examinationCourseName;
        }
        private String examinationCourseName;//课程名称

        private String examinationCourseId;

        /**
         * answerCode, testPaperCode and testPaperPackageId are independent strings, and nothing
         * here ties a code to its package.
         */
        public String getAnswerCode() {
            return answerCode;
        }
        private String answerCode;

        public String getTestPaperCode() {
            return testPaperCode;
        }
        private String testPaperCode;

        public String getTestPaperPackageId() {
            return testPaperPackageId;
        }
        private String testPaperPackageId;

        public String getReserveOne() {
            return reserveOne;
        }

        public String getReserveTwo() {
            return reserveTwo;
        }

        public String getReserveThr() {
            return reserveThr;
        }

        public String getTimeUnitCode() {
            return timeUnitCode;
        }

        public String getSessionStart() {
            return sessionStart;
        }

        public String getSessionEnd() {
            return sessionEnd;
        }

        public String getExaminationMethod() {
            return examinationMethod;
        }
        /**
         * Session bounds are strings kept apart from answerStartTime and answerEndTime, and
         * nothing here relates the two pairs.
         */
        private String timeUnitCode;
        private String sessionStart;
        private String sessionEnd;

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getSubmitAnswers() {
            return submitAnswers;
        }

        public int getPassScore() {
            return passScore;
        }

        public String getObjective() {
            return objective;
        }

        public String getSubjective() {
            return subjective;
        }

        public String getActualScore() {
            return actualScore;
        }

        public String getFinalScore() {
            return finalScore;
        }

        public String getAddSubScore() {
            return addSubScore;
        }

        public String getQualified() {
            return qualified;
        }

        public String getPubResultTime() {
            return pubResultTime;
        }

        public String getAnswerPath() {
            return answerPath;
        }

        public String getMarkingPapersManual() {
            return markingPapersManual;
        }

        public String getMarkingMethod() {
            return markingMethod;
        }

        public String getMainViolationType() {
            return mainViolationType;
        }

        public String getBranchViolationType() {
            return branchViolationType;
        }

        public String getAbnormalNum() {
            return abnormalNum;
        }

        public String getUpdUserId() {
            return updUserId;
        }

        public String getCreDate() {
            return creDate;
        }

        public String getUpdDate() {
            return updDate;
        }

        public int getDataLevel() {
            return dataLevel;
        }

        public String getDataSubOrgSign() {
            return dataSubOrgSign;
        }

        public String getDataSubOrgName() {
            return dataSubOrgName;
        }

        public String getSubmitType() {
            return submitType;
        }
    }
}
