package com.honeywell.aero.library.cabincontrol.arincioticker;

import java.util.Locale;

// This UnitLocale class tells whether the ticker shows
// imperial or metric units for the default locale
public class UnitLocale {

	public static UnitLocale Imperial = new UnitLocale();
	public static UnitLocale Metric = new UnitLocale();

	public static UnitLocale getDefault() {
		String countryCode = Locale.getDefault().getCountry();
		if ("US".equals(countryCode) || "LR".equals(countryCode) || "MM".equals(countryCode)) {
			return Imperial;
		}
		return Metric;
	}
}
