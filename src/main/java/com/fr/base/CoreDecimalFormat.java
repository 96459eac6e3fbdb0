/*
 * A DecimalFormat that keeps its pattern string. For plain patterns it rounds values half-up to
 * the pattern's fraction digit count as a BigDecimal before formatting. Other patterns format
 * directly. The split pattern and the flag are transient and rebuilt on construction, on
 * applyPattern and on deserialization.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CoreDecimalFormat extends DecimalFormat {

	private String pattern;

	/**
	 * The pattern split at '.', so index 1 holds the fraction part.
	 */
	private transient String[] formatArr;

	private transient boolean useSelfFormat = false;

	public CoreDecimalFormat() {
		super();
	}

	@Deprecated
	public CoreDecimalFormat(DecimalFormat numberFormat, String pat) {
		super(pat);
		this.pattern = pat;
		initFormatArr();
	}

	public CoreDecimalFormat(String pattern) {
		super(pattern);
		this.pattern = pattern;
		initFormatArr();
	}

	private void initFormatArr() {
		if (StringUtils.isEmpty(pattern)) {
			return;
		}

		// Percent, per-mille, exponent and currency patterns are left to DecimalFormat, because the
		// decimal count read from the pattern would not match their output.
		this.useSelfFormat = !(pattern.contains("%") || pattern.contains("\u2030") || pattern.contains("E")
				|| pattern.contains("\u00a4"));

		if (this.useSelfFormat) {
			this.formatArr = this.pattern.split("\\.");
		}

	}


	/**
	 * Counts the leading '0' or '#' characters and stops at the first other one. For example,
	 * "00#;-0" gives 3.
	 */
	private static int getScale(String str) {
		int counter = 0;
		for (int i = 0; i < str.length(); i++) {
			char chr = str.charAt(i);
			if (chr == '0' || chr == '#') {
				++counter;
				continue;
			} else {
				break;
			}
		}
		return counter;
	}

	@Override
	public String toPattern() {
		return pattern;
	}

	@Override
	public void applyPattern(String s) {
		super.applyPattern(s);
		this.pattern = s;
		initFormatArr();
	}

	/**
	 * Restores the transient split and flag after the serialized pattern is read.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		initFormatArr();
	}

	
	
	
	public String formatRoundingModeUp(Object objValue) {

		return formatNumberInJDK1_4(objValue);
	}

	private String formatNumberInJDK1_4(Object objValue) {
		if (StringUtils.isEmpty(this.pattern)) {
			return GeneralUtils.objectToString(objValue);

		}
		if (this.useSelfFormat) {

			BigDecimal dbl = null;

			// For example, pattern "#,##0.00" with 2.345 gives scale 2 and 2.35. With pattern "0",
			// 2.5 rounds to 3.
			if (this.formatArr.length > 1) {
				int scale = getScale(this.formatArr[1]);
				// Builds the BigDecimal from the value's string form, so a value that does not
				// print as a decimal number makes BigDecimal throw NumberFormatException.
				dbl = new BigDecimal(GeneralUtils.objectToString(objValue))
						.setScale(scale, BigDecimal.ROUND_HALF_UP);

			} else if (this.formatArr.length == 1) {
				dbl = new BigDecimal(GeneralUtils.objectToString(objValue))
						.setScale(0, BigDecimal.ROUND_HALF_UP);
			}

			return format(dbl);

		} else {
			return format(objValue);
		}
	}

	
	
	/**
	 * Equal only when the other object is a CoreDecimalFormat with an equal pattern. Other
	 * DecimalFormat settings are not compared.
	 */
	public boolean equals(Object other) {
		return (other instanceof CoreDecimalFormat)
				&& ComparatorUtils.equals(((CoreDecimalFormat) other).pattern,
						this.pattern);
	}
}
