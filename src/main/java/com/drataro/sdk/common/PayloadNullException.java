/*
 * Unchecked NullPointerException subtype, created with or without a message.
 */
package com.drataro.sdk.common;

public class PayloadNullException extends NullPointerException
{


	public PayloadNullException()
	{
	}

	public PayloadNullException(String message)
	{
		super(message);
	}
}
