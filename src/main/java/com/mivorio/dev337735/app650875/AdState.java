/*
 * Plain int codes from 0 to 3, not an enum; subclasses of InterstitialHelperBase return one of
 * them from getAdState.
 */
package com.mivorio.dev337735.app650875;

/**
 * When InterstitialHelperBase.requestAdThen runs its pending action.
 */
public final class AdState
{
	public static final int IMMEDIATE = 0;
	public static final int AFTER_REQUEST = 1;
	public static final int ON_SHOWN = 2;
	public static final int ON_DONE = 3;
}
