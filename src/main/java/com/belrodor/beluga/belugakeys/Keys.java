package com.belrodor.beluga.belugakeys;

/**
 * Names of the intent extras passed to and from the auth, payment and MyCard screens; each is
 * used through toString().
 */
public enum Keys {
	AppID, ApiKey, PackageID, JsonData, Account, ProductName, Amount, Currency, ServerId, Role, ItemId, OrderId, SandBoxMode
}
