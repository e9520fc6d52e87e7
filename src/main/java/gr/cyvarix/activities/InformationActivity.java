/*
 * Builds an information menu in which each row, when tapped, opens WebInformationActivity with a
 * localized title and a page URL taken from the Market singleton. init lays out the screen and
 * then wires one click listener per row. The passenger rights and visa information rows are shown
 * only when their Market flags are on, and are otherwise hidden with GONE. Each launched Intent
 * stores both values under extra keys that Market itself supplies, so the receiving activity must
 * read them back through the same Market getters.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;

public class InformationActivity extends DefaultActivity implements Constants {

	private static final String PAGE_VIEW = "info";
	LinearLayout addressMap;
	
	
	
	@Override
    public void init(Bundle savedInstanceState) {
    	 // The progress window feature must be requested before setContentView, because Android
    	 // accepts requestFeature only before content is added. initInformationSelection runs last
    	 // because its listeners need the inflated views.
    	 getWindow().requestFeature(Window.FEATURE_PROGRESS);
         initApplication();
         setContentView(R.layout.informations); 
         initInformationSelection();
    }
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	
	/**
	 * Wires the rows in layout order. Every findViewById here assumes the informations layout
	 * contains that container id. A missing id returns null and fails on setOnClickListener or
	 * setVisibility.
	 */
	private void initInformationSelection() {
		prepareAddressHelp();
		prepareUsefulInfo();
		prepareBookingCancellation();
		// When the flag is false the container is hidden, not left without a listener, so the row
		// is not shown at all instead of staying visible with nothing behind it.
		if (Market.getInstance().isUsePassengerRightsInfoPage()) {
			preparePassengerRights();
		} else {
			findViewById(R.id.passenger_rights_container).setVisibility(View.GONE);
		}
		preparePrivacyPolicy();
		prepareTermOfUSer();
		if (Market.getInstance().isUseVisaInformationInfoPage()) {
			prepareVisaInformation();
		} else {
			findViewById(R.id.visa_info_container).setVisibility(View.GONE);
		}
		prepareContactHelp();
		prepareWorkingHours();
	}
	
	/**
	 * Every prepare method follows one pattern: find the row container, then on click build an
	 * Intent whose title extra is a string resource and whose URL extra comes from a Market
	 * getter. Market is read at click time, not at setup, so the URL is whatever the singleton
	 * holds when the row is tapped.
	 */
	private void prepareWorkingHours() {
		LinearLayout workingHours = (LinearLayout)findViewById(R.id.working_hours_container);
		workingHours.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				// The extra key is not a fixed constant but the value returned by
				// getWebInformationTitle. WebInformationActivity reads the title back with that
				// same getter.
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.workingHours));
				// The URL goes under the key from getWebInformationUrl, which
				// WebInformationActivity checks before loading anything.
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getWorkingHoursUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void prepareContactHelp() {
		LinearLayout contactHelp = (LinearLayout)findViewById(R.id.contact_info_container);
		contactHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.contactHelp));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getContactHelpUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void prepareVisaInformation() {
		LinearLayout visaInfo = (LinearLayout)findViewById(R.id.visa_info_container);
		visaInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.visaInfo));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getVisaInfoUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void prepareTermOfUSer() {
		LinearLayout termOfUser = (LinearLayout)findViewById(R.id.term_of_use_container);
		termOfUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.generaTermOfUser));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getTermOfUserUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void preparePrivacyPolicy() {
		LinearLayout privacyPolicy = (LinearLayout)findViewById(R.id.privacy_policy_container);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.privacyPolicy));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getPrivacyPolicyUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void preparePassengerRights() {
		LinearLayout passengerRights = (LinearLayout)findViewById(R.id.passenger_rights_container);
		passengerRights.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.passengersRights));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getPassengerRightsUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void prepareBookingCancellation() {
		LinearLayout bookingCancellation = (LinearLayout)findViewById(R.id.booking_cancellation_container);
		bookingCancellation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.bookingCancellation));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getBookingCancellationUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	
	private void prepareUsefulInfo() {
		LinearLayout usefulInfo = (LinearLayout)findViewById(R.id.useful_info_container);
		usefulInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.usefulInfo));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getUsefulInfoUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}
	
	private void prepareAddressHelp() {
		LinearLayout addressMap = (LinearLayout)findViewById(R.id.address_map_container);
		addressMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent webInformation = new Intent(InformationActivity.this, WebInformationActivity.class);
				webInformation.putExtra(Market.getInstance().getWebInformationTitle(), getResources().getString(R.string.addressMap));
				webInformation.putExtra(Market.getInstance().getWebInformationUrl(), Market.getInstance().getAddressMapUrl());
				InformationActivity.this.startActivity(webInformation);
			}
		});
	}

}
