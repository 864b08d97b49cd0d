/*
 * Serializable value object holding the user name and password given to its constructor.
 */
package com.zentetor.common.login;

import java.io.Serializable;

public class FonsUser implements Serializable
{

	private String userName = null;
	private String password = null;

	public FonsUser(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}
}
