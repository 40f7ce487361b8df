/*
 * Callback through which TradeResult returns the trade confirm response to its caller.
 */
package com.belrodor.beluga.payment.mycard;

public interface MyCardTradeQueryResult {

	public void result(String result);
}
