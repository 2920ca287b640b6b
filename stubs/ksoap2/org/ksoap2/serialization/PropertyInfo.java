/*
 * Stand-in for the ksoap2 SOAP client's PropertyInfo (ksoap2 is not served here): one named value
 * of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	String name;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Values are written as their text, so the type is not kept. */
	public void setType(Object type) {
	}
}
