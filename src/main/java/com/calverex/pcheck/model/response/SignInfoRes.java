/*
 * One page of sign-in records plus the overall total, filled only by deserialisation since there
 * are no setters or constructors.
 */
package com.calverex.pcheck.model.response;

import java.util.List;

/**
 * 签到资料：one page of records plus the total count.
 */
public class SignInfoRes {

	private List<Records> records;
	/**
	 * Counts records across all pages, unlike records.size().
	 */
	private int total;

	public List<Records> getRecords() {
		return records;
	}

	public int getTotal() {
		return total;
	}

	public static class Records {
		private String studentName;
		private String studentNo;
		private String seat;
		private int sign;//签到状态
		private String signPath;//签到照片
		private String imgPath;//报名照片

		public String getStudentName() {
			return studentName;
		}

		public String getStudentNo() {
			return studentNo;
		}

		public String getSeat() {
			return seat;
		}

		public int getSign() {
			return sign;
		}

		public String getSignPath() {
			return signPath;
		}

		public String getImgPath() {
			return imgPath;
		}
	}
}
