package com.oblatro.meridian.runtime.userapi.batchfile;

/**
 * A QBE Class that encompasses a file path name and batch file statuses
 */
public class QBEBatchFileByPathAndStatuses extends QBEBatchFile {
	
		/**
		 * The path to match; it is combined with the statuses below.
		 */
		private String filePathName;
		/**
		 * The array is stored and returned as given, without a copy, so later changes made by the
		 * caller show through.
		 */
		private BatchFileStatus[] batchFileStatus;

		/**
		 * @return Returns the filePathName.
		 */
		public String getFilePathName() {
			return filePathName;
		}

		/**
		 * @param filePathName
		 *            The filePathName to set.
		 */
		public void setFilePathName(String filePathName) {
			this.filePathName = filePathName;
		}

		/**
		 * @return Returns the batch file statuses.
		 */
		public BatchFileStatus[] getBatchFileStatus() {
			return batchFileStatus;
		}

		/**
		 * @param batchFileStatuses
		 *            The batch file statuses to set.
		 */
		public void setBatchFileStatus(BatchFileStatus[] batchFileStatuses) {
			this.batchFileStatus = batchFileStatuses;
		}

}
