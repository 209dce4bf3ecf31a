package com.welrolio.kaka.upload;

public class HttpClientUtil {

	/**
	 * Told the bytes sent so far and the percentage of the request body they make.
	 */
	public interface ProgressListener {
		void cumulative(long num);

		void progress(int progress);
	}
}
