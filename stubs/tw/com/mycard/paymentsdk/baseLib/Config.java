package tw.com.mycard.paymentsdk.baseLib;

/**
 * Stand-in for the MyCard payment SDK's constants: the extra that carries the pay screen's JSON
 * answer.
 */
public class Config {
	public static final String PaySDK_Result = "PaySDK_Result";
}
