/*
 * Validates the customer and optional invoice details entered for a payment, all passed once
 * through the constructor. isValid runs two independent chains, and each stops at its first empty
 * or malformed field. The invoice chain runs only when hasInvoice is set, so one call can add up
 * to two localized messages, resolved through the Activity. getValidatorFirstMessage then returns
 * the customer message ahead of the invoice one.
 */
package gr.cyvarix.validators;

import android.app.Activity;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestValidator {

	String customerName;
	String customerSurname;
	String customerCity;
	String customerCountry;
	String customerEmail;
	String customerMobile;
	
	String title;
	
	String invoiceName;
	String invoiceAddress;
	String invoiceCountry;
	String invoicePhone;
	String invoiceCity;
	String profession;
	String postCode;
	String afm;
	String doy;
	
	boolean hasInvoice;
	
	/**
	 * Filled only by isValid and never cleared, so each further call appends again.
	 */
	List<String> messages = new ArrayList<String>();
    
	Activity activity;
	
	/**
	 * The parameter order differs from the field order (title comes third, invoicePhone comes
	 * after doy), so callers must pass arguments in this signature's order.
	 */
	public PaymentRequestValidator(Activity activity, String customerName, String customerSurname, String title, String customerCity, String customerCountry, String customerMobile, String customerEmail, String invoiceName, String invoiceAddress, String profession, String postCode, String invoiceCity, String invoiceCountry, String afm, String doy, String invoicePhone, boolean hasInvoice) {
		
		this.activity = activity;
		this.customerName = customerName;
		this.customerSurname = customerSurname;
		this.title = title;
		this.customerCity = customerCity;
		this.hasInvoice = hasInvoice;
		this.customerCountry = customerCountry;
		this.customerMobile = customerMobile;
		this.customerEmail = customerEmail;
		this.invoicePhone = invoicePhone;
		
		this.invoiceName = invoiceName;
		this.invoiceAddress = invoiceAddress;
		this.profession = profession;
		this.postCode = postCode;
		this.invoiceCity = invoiceCity;
		this.invoiceCountry = invoiceCountry;
		this.afm = afm;
		this.doy = doy;
	}
	
	public boolean isValid(){
		
		boolean result = true;
		
		// Name and surname share one message; if either is null or blank, the check fails.
		if(customerName == null || customerName.trim().equals("") || customerSurname == null || customerSurname.trim().equals("")){
        	messages.add(activity.getResources().getString(R.string.emptyNameSurname));
        	result = false;
        }else if(customerCity == null || customerCity.trim().equals("")){
        	messages.add(activity.getResources().getString(R.string.emptyCustomerCity));
        	result = false;
        }else if(customerCountry == null || customerCountry.trim().equals("")){
        	messages.add(activity.getResources().getString(R.string.provideCustomerCountry));
        	result = false;
        }else if(customerEmail == null || customerEmail.trim().equals("")){
        	messages.add(activity.getResources().getString(R.string.emptyEmail));
        	result = false;
        }else if(!Tools.validEmail(customerEmail)){
			messages.add(activity.getResources().getString(R.string.invalidEmail));
			result = false;
		}else if(customerMobile == null || customerMobile.trim().equals("") || customerMobile.length() < 7){
        	messages.add(activity.getResources().getString(R.string.invalidMobile));
        	result = false;
        }
		
		// This is not an else branch, so invoice fields are checked even when a customer field has
		// already failed.
		if(hasInvoice){
			if(invoiceName == null || invoiceName.trim().equals("")){
	        	// Every missing invoice field adds the same fulfillRequirements message, so the
	        	// message does not identify which field is empty.
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(invoiceAddress == null || invoiceAddress.trim().equals("")){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(invoiceCountry == null || invoiceCountry.trim().equals("")){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(invoiceCity == null || invoiceCity.trim().equals("")){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(profession == null || profession.trim().equals("")){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(postCode == null || postCode.trim().equals("")){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(afm == null || afm.trim().equals("")){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(Market.getInstance().isShowDoy() && (doy == null || doy.trim().equals(""))){
	        	messages.add(activity.getResources().getString(R.string.fulfillRequirements));
	        	result = false;
	        }else if(invoicePhone == null || invoicePhone.trim().equals("") || invoicePhone.length() < 7){
	        	messages.add(activity.getResources().getString(R.string.invalidMobile));
	        	result = false;
	        }
			
		}
		
		return result;
	}
	
	public String getValidatorFirstMessage(){
		
		// Returns the empty string when no message has been added, for example before isValid runs
		// or after every field passed.
		return (messages != null && !messages.isEmpty()) ? messages.get(0) : "";
		
	}
}
