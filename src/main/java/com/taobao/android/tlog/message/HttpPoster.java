/*
 * Posts a request body to a URL and returns the response text: it opens a URLConnection, writes
 * the body, then reads every response line. Any failure is reported to the TLog monitor under the
 * RPC stage, printed and rethrown. Both streams are closed in finally.
 */
package com.taobao.android.tlog.message;

import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.constants.LogConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class HttpPoster {
	public static String post(String url, String body) throws Exception {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(body);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined without separators, so a reply of "a\nb" comes back as "ab".
				result += line;
			}
		} catch (Exception e) {
			// Errors are reported and printed, then rethrown to the caller.
			TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "RPC SEND ERROR", e);
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				TLogMain.getInstance().getMonitor().stageError(LogConstants.RPC_STAGE, "RPC SEND CLOSE ERROR", ex);
				ex.printStackTrace();
			}
		}
		return result;
	}
}
