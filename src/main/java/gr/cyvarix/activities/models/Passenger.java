/*
 * Mutable passenger record whose validity depends on several switches. passportRequired and
 * passportNeedsExpirationDate decide what hasPassport() demands. The passengerType string, matched
 * against FlightDetailsPriceAnalysisEnum names, decides whether isCompleted() also needs a
 * birthday or an age of at least 1. passengerType must be non-null before isCompleted() runs,
 * because each type check calls equals on it. Issuers are kept in a list that is searched and
 * pruned by their issuer string.
 */
package gr.cyvarix.activities.models;

import android.util.Log;

import gr.cyvarix.plist.flightDetails.price.FlightDetailsPriceAnalysisEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds what was entered for one passenger; isCompleted() decides whether these fields are enough
 * to go on.
 */
public class Passenger {
	private String genderLabel = null;
	private String firstName = null;
	private String lastName = null;


	private Passport passport;

	/**
	 * Package-visible; when false, hasPassport() passes no matter what the passport, birthday or
	 * nationality hold.
	 */
	boolean passportRequired;

	private Date birthday;

	private String nationality;

	private String passengerType;

	private String gender;
	
	private int numberOfBaggages;
	
	/**
	 * Read only by isCompleted() for the YOUNG type, where the default 0 or any value below 1
	 * blocks completion.
	 */
	private int age;

 
	private List<Issuer> issuers = new ArrayList<Issuer>();
	private boolean passportNeedsExpirationDate;

	public Passenger(boolean passportRequired ) {
		this.passportRequired = passportRequired;
	}



	public String getGenderLabel() {
		return genderLabel;
	}

	public void setGenderLabel(String gender) {
		this.genderLabel = gender;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Starts from hasPassport() plus a trimmed, non-empty gender label, first name and last name.
	 * Each type rule after that can only turn the result to false, never back to true. For
	 * example, a CHILD with all names filled, no passport required and no birthday ends false.
	 */
	public boolean isCompleted () {
		Log.d( getClass().getName(), "passenger: "+ passport );
		boolean completed =  hasPassport()
				&&	genderLabel != null && firstName != null && lastName != null && !genderLabel.trim().equals("") && !firstName.trim().equals("") && !lastName.trim().equals("") ;
	
		completed = (getPassengerType().equals( FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT.name() ) ||  getPassengerType().equals( FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT.name() )) && getBirthday() == null ? false : completed;

		completed = (getPassengerType().equals( FlightDetailsPriceAnalysisEnum.CHILD.name() ) ||  getPassengerType().equals( FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT.name() )  ||  getPassengerType().equals( FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT.name() ) ) && getBirthday() == null ? false : completed;

		completed = ( getPassengerType().equals( FlightDetailsPriceAnalysisEnum.YOUNG.name() )  && getAge() < 1 ) ? false : completed;

		return completed;
	}

	public boolean hasPassport( ) {
		boolean passportPass = true;
		// The passport == null test comes first in the chain, so the passport getters further on
		// are reached only when a passport is required and exists.
		if ( 	(passportRequired && passport == null) ||
				(passportRequired && getBirthday() == null) ||
				(passportRequired && ( 
						(passportNeedsExpirationDate && passport.getExpirationDate() == null) || getNationality() == null || getNationality().trim().equals("") ||  passport.getIssuedCountry() == null || passport.getIssuedCountry().trim().equals( "" ) || passport.getPassportNumber() == null || passport.getPassportNumber().trim().equals( "" )
						)
						)
		)
		{
			passportPass = false;
		}
		
		return passportPass;
	}


	/**
	 * Linear scan returning the first issuer whose getIssuer() equals mIssuer, or null; each
	 * stored issuer needs a non-null issuer string, since equals is called on it.
	 */
	public Issuer getIssuerByIssuer( String mIssuer ) {
		Issuer iss;
		int i;
		for (i = 0; i < this.issuers.size();i++ ) {
			iss = this.issuers.get(i);
			if (iss.getIssuer().equals( mIssuer ))
			{
				return iss;
			}
		}

		return null;
	}

	public void removeIssuer( String mIssuer ) {
		int i;
		Issuer iss;
		for (i = 0; i < this.issuers.size();i++ ) {
			iss = this.issuers.get(i);
			if (iss.getIssuer().equals( mIssuer ))
			{
				// Stepping i back re-checks the index the next element shifted into, so every
				// match is removed: for [A, A, B] removing A, both A entries go and B stays.
				this.issuers.remove( i-- );
			}
		}

	}

	public Passport getPassport() {
		return passport;
	}

	public void setPassport(Passport passport) {
		this.passport = passport;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * Leaves out age, baggage count and passportNeedsExpirationDate.
	 */
	@Override
	public String toString() {
		return "Passenger [genderLabel="
				+ genderLabel + ", gender=" + gender + ", firstName="
				+ firstName + ", lastName=" + lastName + ", passport="
				+ passport + ", passportRequired=" + passportRequired
				+ ", birthday=" + birthday + ", nationality=" + nationality
				+ ", passengerType=" + passengerType + ", issuers="
				+ issuers + "]";
	}

	public String getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}



	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}


	public boolean isPassportRequired() {
		return passportRequired;
	}


	public void setPassportRequired(boolean passportRequired) {
		this.passportRequired = passportRequired;
	}



	/**
	 * Returns the live list, so a caller's changes alter this passenger's issuers.
	 */
	public List<Issuer> getIssuers() {
		return issuers;
	}



	public void setIssuers(List<Issuer> issuers) {
		this.issuers = issuers;
	}



	public int getNumberOfBaggages() {
		return numberOfBaggages;
	}



	public void setNumberOfBaggages(int numberOfBaggages) {
		this.numberOfBaggages = numberOfBaggages;
	}



	public int getAge() {
		return age;
	}



	public void setAge(int age) {
		this.age = age;
	}



	public void setPassportNeedsExpirationDate(
			boolean passportNeedsExpirationDate) {
		this.passportNeedsExpirationDate = passportNeedsExpirationDate;
	}



	public boolean isPassportNeedsExpirationDate() {
		return passportNeedsExpirationDate;
	}
}
