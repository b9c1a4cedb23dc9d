/*
 * Pauses the calling thread for the given milliseconds and ignores any exception Thread.sleep
 * throws, including interruption.
 */
package com.zalroro.hrcloudsp.common;

public class SleepGlobal {

	public static void sleep(int iMil)
	{
		try{
			Thread.sleep(iMil);
		}catch(Exception e){
			
		}
	}
}
