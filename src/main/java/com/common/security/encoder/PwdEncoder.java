package com.common.security.encoder;

/**
 * Contract for encoding a raw password, with or without a salt, and checking a raw password
 * against an encoded one given first.
 */
public interface PwdEncoder {
	public abstract String encodePassword(String rawPass);

	public abstract boolean isPasswordValid( String encPass, String rawPass);

	public abstract String encodePassword(String rawPass, String salt);

	public abstract boolean isPasswordValid( String encPass, String rawPass, String salt);
}
