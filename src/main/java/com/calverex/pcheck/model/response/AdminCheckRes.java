/*
 * Models one page of check records: the outer class holds paging metadata and the list of rows,
 * and the inner Records class holds each row. Except for Records.setApproveStatus, every field is
 * only read through getters, so the class never fills them itself. Both classes override toString
 * to print every field, and the outer toString prints the list through each row's own toString.
 */
package com.calverex.pcheck.model.response;

import java.util.List;

public class AdminCheckRes {

	/**
	 * Records is a non-static inner class, so each row can only be created with an enclosing
	 * AdminCheckRes instance.
	 */
	private List<Records> records;
	private int total;
	private int size;
	private int current;
	private List<String> orders;
	private boolean optimizeCountSql;
	private boolean hitCount;
	private String countId;
	/**
	 * maxLimit is kept as a String, while the other paging counts are ints.
	 */
	private String maxLimit;
	private boolean searchCount;
	/**
	 * pages is stored as received; this class does not compute it from total and size.
	 */
	private int pages;

	public List<Records> getRecords() {
		return records;
	}

	public int getTotal() {
		return total;
	}

	public int getSize() {
		return size;
	}

	public int getCurrent() {
		return current;
	}

	public List<String> getOrders() {
		return orders;
	}

	public boolean isOptimizeCountSql() {
		return optimizeCountSql;
	}

	public boolean isHitCount() {
		return hitCount;
	}

	public String getCountId() {
		return countId;
	}

	public String getMaxLimit() {
		return maxLimit;
	}

	public boolean isSearchCount() {
		return searchCount;
	}

	public int getPages() {
		return pages;
	}

	@Override
	public String toString() {
		// A null records or orders list prints as null, and an empty one prints as [].
		return "AdminCheckRes{" +
				"records=" + records +
				", total=" + total +
				", size=" + size +
				", current=" + current +
				", orders=" + orders +
				", optimizeCountSql=" + optimizeCountSql +
				", hitCount=" + hitCount +
				", countId='" + countId + '\'' +
				", maxLimit='" + maxLimit + '\'' +
				", searchCount=" + searchCount +
				", pages=" + pages +
				'}';
	}

	/**
	 * One row of the page; approveStatus is its only field that can change after the row is
	 * received.
	 */
	public class Records {
		private String id;
		private String name;
		private String stuNo;
		private String courseName;
		private String paperCode;
		/**
		 * sign is an int, but verResult and approveStatus are Strings, so these status values must
		 * be compared in different ways.
		 */
		private int sign;
		private String roomCode;
		private String verResult;
		private String approveStatus;
		private String verTime;
		private String signInId;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getStuNo() {
			return stuNo;
		}

		public String getCourseName() {
			return courseName;
		}

		public String getPaperCode() {
			return paperCode;
		}

		public int getSign() {
			return sign;
		}

		public String getRoomCode() {
			return roomCode;
		}

		public String getVerResult() {
			return verResult;
		}

		public String getApproveStatus() {
			return approveStatus;
		}

		/**
		 * This is the only setter in this file, so any status change a caller makes to a row also
		 * shows up in that row's toString output.
		 */
		public void setApproveStatus(String approveStatus) {
			this.approveStatus = approveStatus;
		}

		public String getVerTime() {
			return verTime;
		}

		public String getSignInId() {
			return signInId;
		}

		@Override
		public String toString() {
			return "Records{" +
					"id='" + id + '\'' +
					", name='" + name + '\'' +
					", stuNo='" + stuNo + '\'' +
					", courseName='" + courseName + '\'' +
					", paperCode='" + paperCode + '\'' +
					", sign=" + sign +
					", roomCode='" + roomCode + '\'' +
					", verResult='" + verResult + '\'' +
					", approveStatus='" + approveStatus + '\'' +
					", verTime='" + verTime + '\'' +
					", signInId='" + signInId + '\'' +
					'}';
		}
	}

}
