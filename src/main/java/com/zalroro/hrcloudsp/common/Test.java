/*
 * Declares an empty main method, so running it does nothing.
 */
package com.zalroro.hrcloudsp.common;

public class Test {
	public static void main(String args[]) 
	{
	}
}
