package gr.cyvarix.plist;

/**
 * A currency the user can pick. labelKey is the string resource id of its display name, and
 * decimalFormat the DecimalFormat pattern its prices are shown with.
 */
public class Currency {

	private String code;
	private String symbol;
	private int labelKey;
	private boolean defaultCurrency;
	private String decimalFormat;

	public Currency() {
	}

	public Currency(String code, String symbol, int labelKey, boolean defaultCurrency, String decimalFormat) {
		this.code = code;
		this.symbol = symbol;
		this.labelKey = labelKey;
		this.defaultCurrency = defaultCurrency;
		this.decimalFormat = decimalFormat;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public int getLabelKey() {
		return labelKey;
	}
	public boolean isDefaultCurrency() {
		return defaultCurrency;
	}
	public String getDecimalFormat() {
		return decimalFormat;
	}

}
