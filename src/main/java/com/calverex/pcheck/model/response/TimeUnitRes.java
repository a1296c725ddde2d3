/*
 * Describes one exam time unit returned by the ApiService.getTimeUnit list call. Only id and
 * examStartTime have getters; the other private fields can be read or set only through reflection
 * or from inside the class.
 */
package com.calverex.pcheck.model.response;

public class TimeUnitRes {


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
      private String timeUnitType;
      private int examPaperNo;
      private String headTimeUnitId;
      private int allocation;
      private String examPlaceId;
      private String examPlanId;
      /**
       * Start and end are each split into a date string and a time string, so a full start moment
       * needs examStartDate and examStartTime joined.
       */
      private String examStartDate;
      private String examStartTime;
      private String examEndDate;
      private String examEndTime;
      private String timeUnitCode;
      private String timeUnitPieceId;
      private String clashExamineeNo;
      private int branchExamPaperNo;

      public String getId() {
            return id;
      }


      public String getExamStartTime() {
            return examStartTime;
      }


}
