/*
 * Name and value of one header, with a no-argument constructor so reflection-based binding can
 * create it.
 */
package com.evrinex.sdk.model.responses;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ManifestHeader implements Serializable {

	public String name;
	public String value;

	public ManifestHeader(String name, String value){
		this.name = name;
		this.value = value;
	}

	@SuppressWarnings("unused")
	public ManifestHeader(){
	}

}
