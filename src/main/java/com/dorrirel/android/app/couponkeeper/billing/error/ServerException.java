package com.dorrirel.android.app.couponkeeper.billing.error;

/**
 * server exception
 * 
 */
public final class ServerException extends Exception {

	private static final long serialVersionUID = -1124704140162560651L;
	
	/**
	 * error info instance
	 */
	ErrorInfo error;
	
	/**
	 * constructor with error info
	 * 
	 * @param error the specified error info
	 */
	public ServerException(ErrorInfo error) {
		// No root cause is recorded.
		this(error, null);
	}

	/**
	 * constructor with code & message
	 * 
	 * @param code error code
	 * @param message error message
	 */
	public ServerException(int code, String message) {
		this(new ErrorInfo(code, message));
	}
	
	/**
	 * constructor with error info and root cause exception
	 * 
	 * @param error the specified error info
	 * @param e the root cause exception
	 */
	public ServerException(ErrorInfo error, Exception e) {
		// error must not be null, since its message is read here; e may be null.
		super(error.getMessage(), e);
		this.error = error;
	}

	/**
	 * constructor with code & message and root cause exception
	 * 
	 * @param code error code
	 * @param message error message
	 * @param e root cause exception
	 */
	public ServerException(int code, String message, Exception e) {
		this(new ErrorInfo(code, message), e);
	}
	
	/**
	 * get error info
	 * 
	 * @return error info
	 */
	public final ErrorInfo getError() {
		// Holds the ErrorInfo passed to or built by the constructor.
		return error;
	}
	
}
