/*
 * Turns a flight-details plist response into a FlightDetails model and then shows its price, route
 * titles, departure dates and seat counts on a FlightsDetailsActivity screen. retrieveValues
 * drives the work. Parsing comes first: it reads the price analysis, the departure leg, an
 * optional return leg, baggage data, mile-card issuers, APIS data and extra info. Display comes
 * second and depends on the parsed model and on the roundTrip flag that parsing sets. Text changes
 * are posted with runOnUiThread, and one FlightDetailsAirportTask is started for each tripable of
 * each leg. The finally block shows the result panels even when parsing or display throws.
 */
package gr.cyvarix.plist.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightsDetailsActivity;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.flight.DepartureFlight;
import gr.cyvarix.plist.flight.ReturnFlight;
import gr.cyvarix.plist.flightDetails.APISInfo;
import gr.cyvarix.plist.flightDetails.BaggageInfo;
import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.plist.flightDetails.MileCardIssuer;
import gr.cyvarix.plist.flightDetails.price.FlightDetailsPriceAnalysisEnum;
import gr.cyvarix.plist.flightDetails.price.Price;
import gr.cyvarix.plist.flightDetails.price.PriceAnalysis;
import gr.cyvarix.plist.xml.domain.Array;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.PListObject;
import gr.cyvarix.plist.xml.domain.Real;
import gr.cyvarix.plist.xml.domain.True;
import gr.cyvarix.task.FlightDetailsAirportTask;
import gr.cyvarix.tools.Tools;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Parses a flight-details plist into FlightDetails and fills the screen. The activity must be a
 * FlightsDetailsActivity and its application an CyvarixApplication, because both are cast.
 */
public class FlightsDetailsPlistHelper extends AbstractPlistSupportHelper {

	/**
	 * The taxesAndFees key is looked up inside each price dict. APIS_INFO is read from the
	 * top-level result, and EXTRA_INFO is read from the nested flightDetails dict.
	 */
	public static final String RESPONSE_FLIGHT_DETAILS_TAXES_AND_FEES = "taxesAndFees";
	public static final String APIS_INFO = "APISInfo";
	public static final String EXTRA_INFO = "extraInfo";

	CommonCallback<String> callback;
	/**
	 * Assigned by retrieveValues. It is read later by getFlightDetails and by the total-price
	 * runnable, which reads the field rather than a parameter.
	 */
	FlightDetails flightDetails;
	/**
	 * Starts false and is only ever set to true, when the flightDetails dict has a "return" entry.
	 * prepareUserInterface checks it to decide whether to fill the return leg.
	 */
	boolean roundTrip;

	public FlightsDetailsPlistHelper(final InputStream inputStream,
			final Activity activity, CommonCallback<String> callback) {
		super(inputStream, activity, callback);
	}

	@Override
	public void retrieveValues(final Activity activity) {
		try {
			this.flightDetails = prepareFlightDetails(activity);
			prepareUserInterface(this.flightDetails, activity);
		} finally {
			// Because this is in finally, the loader is hidden and the scroller, book button, fare
			// breakdown and terms are shown even after a failure. Any exception still propagates
			// once the runnable has been posted.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.findViewById(R.id.scroller_panel).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.loader_container)
							.setVisibility(View.GONE);
					activity.findViewById(R.id.book_button).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.fareBreakDown).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.termsOfFare).setVisibility(
							View.VISIBLE);
				}
			});

		}
	}

	/**
	 * Reads the "flightDetails" dict under the main result. Its id and uniqueId are read without a
	 * presence check, while every later section is optional.
	 */
	private FlightDetails prepareFlightDetails(final Activity activity) {
		Dict result = getMainDictResult();
		Dict flightDetailsDict = (Dict) result
				.getConfigurationObject("flightDetails");
		FlightDetails flightDetails = new FlightDetails();
		flightDetails.setId(flightDetailsDict.getConfiguration(
				"id").getValue());
		// Only a plist True or False changes bookable. A missing key, or a value of any other
		// type, leaves the FlightDetails default in place.
		if (flightDetailsDict.getConfigurationObject("bookable") instanceof True) {
			flightDetails.setBookable(true);
		} else if (flightDetailsDict
				.getConfigurationObject("bookable") instanceof False) {
			flightDetails.setBookable(false);
		}
		flightDetails.setUniqueId(flightDetailsDict.getConfiguration(
				"uniqueId").getValue());
		// The price analysis is attached before the legs are parsed; prepareTotalPrice later reads
		// its total.
		preparePriceAnalysis(flightDetailsDict, flightDetails, activity);
		// The two-argument prepareFlightDetails builds the leg from the named entry, and the
		// result is cast to the leg type that matches the key.
		flightDetails.setDepartureFlight((DepartureFlight) prepareFlightDetails(
				flightDetailsDict, "departure"));

		// return flight exists
		if (flightDetailsDict
				.getConfigurationObject("return") != null) {
			flightDetails
					.setReturnFlight((ReturnFlight) prepareFlightDetails(
							flightDetailsDict, "return"));
			roundTrip = true;
		}
		// Baggage info, mile-card issuers and APISInfo come from the top-level result, not from
		// the flightDetails dict.
		if (result.getConfigurationObject("baggageInfo") != null) {
			flightDetails.setBaggageInfo(prepareBaggageInfo(result));
		}
		if (result.getConfigurationArray("mileCardIssuers") != null) {
			flightDetails.setMileCardIssuers(prepareMileCardIssuers(result
					.getConfigurationArray("mileCardIssuers")));
		}
		if (result.getConfigurationObject(APIS_INFO) != null) {
			flightDetails
					.setApisInfo(prepareApisInfo((Dict) result
							.getConfigurationObject(APIS_INFO)));
		}
		// Presence is tested with getConfigurationObject, but the value is read as an array. Each
		// element must be a plist String, or the cast throws ClassCastException.
		if (flightDetailsDict.getConfigurationObject(EXTRA_INFO) != null) {
			Array extraInfoArray = flightDetailsDict
					.getConfigurationArray(EXTRA_INFO);
			List<String> extraInfos = new ArrayList<String>();
			for (PListObject info : extraInfoArray) {
				gr.cyvarix.plist.xml.domain.String extraInfo = (gr.cyvarix.plist.xml.domain.String) info;
				extraInfos.add(new String(extraInfo.getValue()));
			}
			flightDetails.setExtraInfos(extraInfos);
		}
		return flightDetails;

	}

	/**
	 * required becomes true only for a plist True; a missing value or False gives false. Each of
	 * the costs, baggageAllowances and info arrays is converted only when present, so a missing
	 * array leaves its setter uncalled.
	 */
	public BaggageInfo prepareBaggageInfo(Dict result) {
		Dict baggageInfoDict = (Dict) result
				.getConfigurationObject("baggageInfo");
		BaggageInfo baggageInfo = new BaggageInfo();
		if (baggageInfoDict.getConfigurationObject("required") instanceof True) {
			baggageInfo.setRequired(true);
		} else {
			baggageInfo.setRequired(false);
		}
		if (baggageInfoDict
				.getConfigurationArray("costs") != null) {
			Array costs = baggageInfoDict
					.getConfigurationArray("costs");
			LinkedList<Double> costList = new LinkedList<Double>();
			// parse reads the Real's toString form with its dot as the decimal separator, whatever
			// the device's locale. "#.00" does not round the parsed value.
			DecimalFormat dec = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
			for (PListObject cost : costs) {
				Real real = (Real) cost;
				try {
					// parse can return a Long for whole amounts such as "25.0", so doubleValue
					// turns either result into a Double such as 25.0.
					Number parse = dec.parse(real.getValue().toString());
					costList.add(parse.doubleValue());
				} catch (ParseException e) {
					// Fallback when parsing fails: the value is narrowed to float and widened
					// back. For example, 12.1 becomes 12.100000381469727.
					costList.add(Float.valueOf(real.getValue().floatValue())
							.doubleValue());
				}

			}
			baggageInfo.setCosts(costList);
		}
		if (baggageInfoDict
				.getConfigurationArray("baggageAllowances") != null) {
			Array allowances = baggageInfoDict
					.getConfigurationArray("baggageAllowances");
			LinkedList<String> allowanceList = new LinkedList<String>();
			for (PListObject allowance : allowances) {
				// Every allowance element must be a plist String; the order of the array is kept
				// in the list.
				String allow = ((gr.cyvarix.plist.xml.domain.String) allowance)
						.getValue();
				allowanceList.add(allow);
			}
			baggageInfo.setBaggageAllowances(allowanceList);
		}
		if (baggageInfoDict.getConfigurationArray("info") != null) {
			Array infos = baggageInfoDict
					.getConfigurationArray("info");
			LinkedList<String> info = new LinkedList<String>();
			for (PListObject val : infos) {
				gr.cyvarix.plist.xml.domain.String i = (gr.cyvarix.plist.xml.domain.String) val;
				info.add(new String(i.getValue()));
			}
			baggageInfo.setInfo(info);
		}
		return baggageInfo;
	}

	/**
	 * When required is a plist True, both requestExpirationDate and the document types are filled.
	 * In that case the availableDocumentTypes array is iterated without a null check, so that key
	 * must be present. Otherwise only required=false is set.
	 */
	private APISInfo prepareApisInfo(Dict apisInfoDict) {
		APISInfo apisInfo = new APISInfo();
		if (apisInfoDict.getConfigurationObject("required") != null
				&& apisInfoDict.getConfigurationObject("required") instanceof True) {
			apisInfo.setRequired(true);
			if (apisInfoDict
					.getConfigurationObject("requestExpirationDate") != null
					&& apisInfoDict
							.getConfigurationObject("requestExpirationDate") instanceof True) {
				apisInfo.setRequestExpirationDate(true);
			} else {
				apisInfo.setRequestExpirationDate(false);
			}
			Array availableDocumentTypesArray = apisInfoDict
					.getConfigurationArray("availableDocumentTypes");
			List<String> availableDocumentTypes = new ArrayList<String>();
			for (PListObject availableDocumentType : availableDocumentTypesArray) {
				gr.cyvarix.plist.xml.domain.String type = (gr.cyvarix.plist.xml.domain.String) availableDocumentType;
				availableDocumentTypes.add(type.getValue());
			}
			// The collected names are copied into a String[] sized to the number of elements, in
			// plist order.
			apisInfo.setAvailableDocumentTypes(availableDocumentTypes
					.toArray(new String[availableDocumentTypes.size()]));
		} else {
			apisInfo.setRequired(false);
		}
		return apisInfo;
	}

	/**
	 * Every element must be a Dict with "code" and "name" entries. Issuers are returned in array
	 * order, and each one is logged as it is added.
	 */
	private List<MileCardIssuer> prepareMileCardIssuers(Array issuersArray) {
		List<MileCardIssuer> mileCardIssuers = new ArrayList<MileCardIssuer>();
		for (PListObject issuerObject : issuersArray) {
			Dict issuer = (Dict) issuerObject;
			MileCardIssuer mileCardIssuer = new MileCardIssuer();
			mileCardIssuer.setCode(issuer.getConfiguration("code").getValue());
			mileCardIssuer.setName(issuer.getConfiguration("name").getValue());
			mileCardIssuers.add(mileCardIssuer);
			Log.d(this.getClass().getName(), "mileCardIssuer: " + mileCardIssuer);
		}
		return mileCardIssuers;
	}

	private void prepareUserInterface(final FlightDetails flightDetails,
			final Activity activity) {
		// The total-price runnable is posted before the leg work. Exceptions thrown while setting
		// up either leg are logged through Tools.error and swallowed, so retrieveValues still
		// reaches its finally block.
		prepareTotalPrice(activity);
		try {
			// The from and to titles come from the application object. The departure leg uses them
			// in that order and the return leg uses them reversed.
			final CyvarixApplication cyvarixApplication = (CyvarixApplication) activity
					.getApplication();
			prepareDepartureFlight(flightDetails, activity,
					cyvarixApplication.getFromTitle(),
					cyvarixApplication.getToTitle());
			if (roundTrip) {
				prepareReturnFlight(flightDetails, activity,
						cyvarixApplication.getFromTitle(),
						cyvarixApplication.getToTitle());

				activity.findViewById(R.id.return_flight_details)
						.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.return_flight_airline_container)
						.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Tools.error(this, e.getMessage(), e);
		}
	}

	/**
	 * The text is set on the UI thread from the field's total. The total is narrowed to float
	 * before Tools.formatDouble formats it for the activity.
	 */
	private void prepareTotalPrice(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((FlightsDetailsActivity) activity).priceText
						.setText(Tools.formatDouble(flightDetails
								.getPriceAnalysis().getTotalPrice().getTotal()
								.floatValue(), activity));
			}
		});
	}

	/**
	 * Assumes the plist holds priceAnalysis with a "total" dict and a
	 * priceAnalysisPerPassengerType dict. Per-passenger entries are keyed by enum constant names
	 * such as "ADULT". They are appended in a fixed order (ADULT, CHILD, INFANT_WITHOUT_SEAT,
	 * INFANT_WITH_SEAT, YOUNG, SENIOR) whatever the plist order, and missing types are skipped.
	 */
	private void preparePriceAnalysis(Dict flightDetailsDict,
			FlightDetails flightDetails, Activity activity) {
		Dict priceAnalysisDict = (Dict) flightDetailsDict
				.getConfigurationObject("priceAnalysis");
		PriceAnalysis priceAnalysis = new PriceAnalysis();
		flightDetails.setPriceAnalysis(priceAnalysis);
		Dict totalPriceDict = (Dict) priceAnalysisDict
				.getConfigurationObject("total");
		// The overall total carries no type title or subtitle.
		Price totalPrice = initPrice(totalPriceDict,
				FlightDetailsPriceAnalysisEnum.TOTAL, null, null);
		priceAnalysis.setTotalPrice(totalPrice);
		List<Price> prices = new ArrayList<Price>();

		Dict pricePerPassengerDict = (Dict) priceAnalysisDict
				.getConfigurationObject("priceAnalysisPerPassengerType");
		if (pricePerPassengerDict
				.getConfigurationObject(FlightDetailsPriceAnalysisEnum.ADULT
						.name()) != null) {
			Dict adultsDict = (Dict) pricePerPassengerDict
					.getConfigurationObject(FlightDetailsPriceAnalysisEnum.ADULT
							.name());
			// Adults get a title but no subtitle. Every other passenger type gets both a title and
			// a subtitle from string resources.
			Price adultPrice = initPrice(adultsDict,
					FlightDetailsPriceAnalysisEnum.ADULT, activity
							.getResources().getString(R.string.adult), null);
			prices.add(adultPrice);
		}
		if (pricePerPassengerDict
				.getConfigurationObject(FlightDetailsPriceAnalysisEnum.CHILD
						.name()) != null) {
			Dict childDict = (Dict) pricePerPassengerDict
					.getConfigurationObject(FlightDetailsPriceAnalysisEnum.CHILD
							.name());
			Price childPrice = initPrice(childDict,
					FlightDetailsPriceAnalysisEnum.CHILD,
					activity.getResources().getString(R.string.child),
					activity.getResources().getString(R.string.children));
			prices.add(childPrice);
		}
		if (pricePerPassengerDict
				.getConfigurationObject(FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT
						.name()) != null) {
			Dict infantsWOSeat = (Dict) pricePerPassengerDict
					.getConfigurationObject(FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT
							.name());
			// Both infant types share the infants title, and their subtitles tell them apart, one
			// with a seat and one without.
			Price infantsPrice = initPrice(infantsWOSeat,
					FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT,
					activity.getResources().getString(R.string.infants),
					activity.getResources().getString(
							R.string.infantsWithoutSeat));
			prices.add(infantsPrice);
		}
		if (pricePerPassengerDict
				.getConfigurationObject(FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT
						.name()) != null) {
			Dict infantsDict = (Dict) pricePerPassengerDict
					.getConfigurationObject(FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT
							.name());
			Price infantsPrice = initPrice(infantsDict,
					FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT, activity
							.getResources().getString(R.string.infants),
					activity.getResources().getString(
							R.string.infantsWithSeat));
			prices.add(infantsPrice);
		}
		if (pricePerPassengerDict
				.getConfigurationObject(FlightDetailsPriceAnalysisEnum.YOUNG
						.name()) != null) {
			Dict youngDict = (Dict) pricePerPassengerDict
					.getConfigurationObject(FlightDetailsPriceAnalysisEnum.YOUNG
							.name());
			Price youngPrice = initPrice(youngDict,
					FlightDetailsPriceAnalysisEnum.YOUNG, activity
							.getResources().getString(R.string.young),
					activity.getResources().getString(R.string.youthSeat));
			prices.add(youngPrice);
		}
		if (pricePerPassengerDict
				.getConfigurationObject(FlightDetailsPriceAnalysisEnum.SENIOR
						.name()) != null) {
			Dict seniorDict = (Dict) pricePerPassengerDict
					.getConfigurationObject(FlightDetailsPriceAnalysisEnum.SENIOR
							.name());
			Price seniorPrice = initPrice(seniorDict,
					FlightDetailsPriceAnalysisEnum.SENIOR, activity
							.getResources().getString(R.string.senior),
					activity.getResources().getString(R.string.oldSeat));
			prices.add(seniorPrice);
		}

		priceAnalysis.setPassengersAnalyticalPrices(prices);
	}

	/**
	 * "total" and "passengers" are read without a presence check, so every price dict needs both.
	 * "fees", "taxes", "taxesAndFees" and "fare" are optional and left unset when missing. Every
	 * amount is narrowed from the Real's value to Float.
	 */
	private Price initPrice(Dict dict,
			FlightDetailsPriceAnalysisEnum analysisEnum,
			String typeTitle, String subTitle) {
		Price price = new Price();
		price.setFlightDetailsPriceAnalysisEnum(analysisEnum);
		Float priceAmount = new Float(((Real) dict
				.getConfigurationObject("total")).getValue()
				.floatValue());
		price.setTotal(priceAmount);
		if (dict.getConfigurationObject("fees") != null) {
			Float fees = new Float(
					((Real) dict
							.getConfigurationObject("fees"))
							.getValue().floatValue());
			price.setFees(fees);
		}
		if (dict.getConfigurationObject("taxes") != null) {
			Float taxes = new Float(((Real) dict
					.getConfigurationObject("taxes"))
					.getValue().floatValue());
			price.setTaxes(taxes);
		}
		if (dict
				.getConfigurationObject(RESPONSE_FLIGHT_DETAILS_TAXES_AND_FEES) != null) {
			Float taxesAndFees = new Float(
					((Real) dict
							.getConfigurationObject(RESPONSE_FLIGHT_DETAILS_TAXES_AND_FEES))
							.getValue().floatValue());
			price.setTaxesAndFees(taxesAndFees);
		}
		if (dict.getConfigurationObject("fare") != null) {
			Float fare = new Float(((Real) dict
					.getConfigurationObject("fare"))
					.getValue().floatValue());
			price.setFare(fare);
		}

		price.setTypeTitle(typeTitle);
		price.setSubTitle(subTitle);
		// passengers is read twice, once for the log line and once for the setter.
		Log.d(this.getClass().getName(),
				"passengers: "
						+ dict.getConfigurationInteger(
								"passengers").getValue());
		price.setPassengers(dict.getConfigurationInteger(
				"passengers").getValue());
		return price;
	}

	/**
	 * Posts the "from - to" title and the formatted take-off date to the UI thread. It then starts
	 * one FlightDetailsAirportTask tagged DEPARTURE_FLIGHT for each tripable of the departure leg.
	 * The seat count is shown only when the leg has one.
	 */
	private void prepareDepartureFlight(final FlightDetails flightDetails,
			final Activity activity, final String departureCityString,
			final String arrivalCityString) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) activity.findViewById(R.id.departure_cities))
						.setText(departureCityString + " - "
								+ arrivalCityString);
				((TextView) activity
						.findViewById(R.id.flight_details_departureDate))
						.setText(Tools
								.formateDateToNiceViewMinimum(flightDetails
										.getDepartureFlight().getTakeOffTime()));
			}
		});

		// The list is dereferenced for its size, so the departure leg must supply a non-null
		// tripable list.
		List<Tripable> tripables = flightDetails.getDepartureFlight()
				.getMultiFlightTripables();
		Log.d(this.getClass().getName(), "tripables size: " + tripables.size());
		for (Tripable tripable : tripables) {
			new FlightDetailsAirportTask((FlightsDetailsActivity) activity,
					tripable, FlightDetailsAirportTask.DEPARTURE_FLIGHT,
					flightDetails).execute();
		}
		if (flightDetails.getDepartureFlight().getNumberOfSeats() != null) {
			View container = activity.findViewById(R.id.flight_airline_container);
			prepareNumberOfSeatsForView(flightDetails.getDepartureFlight()
					.getNumberOfSeats(), container);
		}
	}

	/**
	 * Looks up the numberOfSeatsContainer inside the given container, so the same child ids serve
	 * both legs. The count is written before the container is made visible.
	 */
	public void prepareNumberOfSeatsForView(Integer numberOfSeats, View container) {
		View numberOfSeatContainer = container
				.findViewById(R.id.numberOfSeatsContainer);
		TextView numberOfSeatsText = (TextView) numberOfSeatContainer
				.findViewById(R.id.numberOfSeats);
		numberOfSeatsText.setText(numberOfSeats.toString());
		numberOfSeatContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirrors prepareDepartureFlight with the titles reversed: titles A and B give "B - A". Its
	 * tasks are tagged RETURN_FLIGHT, and seats go into return_flight_airline_container. It is
	 * called only when roundTrip is true, so getReturnFlight is set at that point.
	 */
	private void prepareReturnFlight(final FlightDetails flightDetails,
			final Activity activity, final String departureCityString,
			final String arrivalCityString) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) activity.findViewById(R.id.return_cities))
						.setText(arrivalCityString + " - "
								+ departureCityString);
				((TextView) activity
						.findViewById(R.id.flight_details_returnDate))
						.setText(Tools.formateDateToNiceViewMinimum(flightDetails
								.getReturnFlight().getTakeOffTime()));
			}
		});

		List<Tripable> tripables = flightDetails.getReturnFlight()
				.getMultiFlightTripables();
		Log.d(this.getClass().getName(), "tripables size: " + tripables.size());

		for (Tripable tripable : tripables) {
			new FlightDetailsAirportTask((FlightsDetailsActivity) activity,
					tripable, FlightDetailsAirportTask.RETURN_FLIGHT, flightDetails)
					.execute();
		}
		if (flightDetails.getReturnFlight().getNumberOfSeats() != null) {
			View container = activity.findViewById(R.id.return_flight_airline_container);
			prepareNumberOfSeatsForView(flightDetails.getReturnFlight()
					.getNumberOfSeats(), container);
		}
	}

	/**
	 * Returns null until retrieveValues has finished parsing.
	 */
	public FlightDetails getFlightDetails() {
		return flightDetails;
	}
}
