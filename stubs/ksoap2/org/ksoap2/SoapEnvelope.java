/*
 * Stand-in for the ksoap2 SOAP client's SoapEnvelope (ksoap2 is not served here): only the SOAP
 * version constant that the app names.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
}
