package gr.cyvarix.db.model;

/**
 * Row model for an airline. equals and hashCode use the airline code alone, so a new Airline with
 * the same code counts as the same airline in lists and sets.
 */
public class Airline {

    private Integer id;
    private String ailineCode;
    private String airlineName;

    public Airline() {
    }

    public Airline(String airlineName, String airlineCode) {
	this.airlineName = airlineName;
	this.ailineCode = airlineCode;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((ailineCode == null) ? 0 : ailineCode.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	Airline other = (Airline) obj;
	if (ailineCode == null) {
	    if (other.ailineCode != null)
		return false;
	} else if (!ailineCode.equals(other.ailineCode))
	    return false;
	return true;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public String getAilineCode() {
	return ailineCode;
    }

    public void setAilineCode(String ailineCode) {
	this.ailineCode = ailineCode;
    }

    public String getAirlineName() {
	return airlineName;
    }

    public void setAirlineName(String airlineName) {
	this.airlineName = airlineName;
    }

    @Override
    public String toString() {
	return "Airline [id=" + id + ", ailineCode=" + ailineCode + ", airlineName=" + airlineName + "]";
    }

}
