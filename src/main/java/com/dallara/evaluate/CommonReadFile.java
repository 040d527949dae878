/*
 * Reads a classpath resource, resolved relative to this package, as UTF-8 and returns only its
 * first line; if opening or reading fails, the trace is printed and "" is returned.
 */
package com.dallara.evaluate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class CommonReadFile {
	public static String getResource(String resName){
		InputStream in;
		BufferedReader bf;
		String result = "";
		try {
			in = CommonReadFile.class.getResourceAsStream(resName);
			bf = new BufferedReader(new InputStreamReader(in, Charset.forName("utf-8")));
			result = bf.readLine();
			in.close();
			bf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  result;
	}
}
