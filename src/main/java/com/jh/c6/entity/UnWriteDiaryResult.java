/*
 * Adds a single unWriteDays string to MessagesInfo, stored and returned without parsing.
 */
package com.jh.c6.entity;

public class UnWriteDiaryResult extends MessagesInfo {
		private String unWriteDays;

		public String getUnWriteDays() {
			return unWriteDays;
		}

		public void setUnWriteDays(String unWriteDays) {
			this.unWriteDays = unWriteDays;
		}
	
}
