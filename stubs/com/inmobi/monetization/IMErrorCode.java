// Stand-in for the InMobi SDK's error codes: the one its stand-in reports.
package com.inmobi.monetization;

/**
 * There is one code only, while the SDK's enum has more, such as NO_FILL.
 */
public enum IMErrorCode { INVALID_REQUEST }
