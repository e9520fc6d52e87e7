package gr.cyvarix.activities.models;

/**
 * The chosen entry of a single-choice dialog: its label and its position in the dialog.
 */
public class SelectOptionItem {

	private String value;

	private int index;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
