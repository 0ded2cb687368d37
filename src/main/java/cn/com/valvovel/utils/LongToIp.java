/*
 * Formats a packed IPv4 address as dotted text, low byte first.
 */
package cn.com.valvovel.utils;

/**
 * long转IP
 *
 */
public class LongToIp {

	//移一次字是除以2的8次方
	public static String long2Ip(long ipAddress){
		//需要拼接四次,先计算好
		StringBuilder ipSB = new StringBuilder();
		// For example, 16885952 (0x0101A8C0) gives 192.168.1.1.
		ipSB.append((ipAddress & 0X000000FF)).append(".");
		ipSB.append(((ipAddress >> 8L )& 0X000000FF)).append(".");
		ipSB.append(((ipAddress >> 16L)& 0X000000FF)).append(".");
		ipSB.append(((ipAddress >> 24L)& 0X000000FF));
		
		return ipSB.toString();
	}
	
}
