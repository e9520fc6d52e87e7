/*
 * Shows the flights of one search in a list, lets the user sort them by price, duration or time in
 * either direction, and narrows them by airline and price range chosen in child activities. On
 * start it builds the screen and, when the application holds an input stream, runs a background
 * parse task that writes into the shared adapter; without a stream the screen closes. Each refill
 * goes through prepareAdapter, which clears the adapter and adds rows one by one from a worker
 * thread through the UI thread, then sorts them with the current criteria. The fills counter ties
 * each posted row to its refill, so a later refill or an empty filter result drops rows still in
 * flight. Filter choices come back through onActivityResult, which updates the reusable airline
 * and price filters, keeps them in filterables and reruns them over a copy of flights.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.adapters.FlightsAdapter;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.ResultCodes;
import gr.cyvarix.commons.animations.AnimationEnum;
import gr.cyvarix.commons.animations.AnimationHelper;
import gr.cyvarix.commons.animations.AnimatorMethod;
import gr.cyvarix.commons.animations.OnAnimationEnd;
import gr.cyvarix.commons.animations.OnAnimationStart;
import gr.cyvarix.comparators.FlightSortByDurationComparator;
import gr.cyvarix.comparators.FlightSortByPriceComparator;
import gr.cyvarix.comparators.FlightSortByTimeComparator;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.enums.FlightsDurationSortEnum;
import gr.cyvarix.enums.FlightsSortEnum;
import gr.cyvarix.enums.FlightsTimeSortEnum;
import gr.cyvarix.fliters.FilterHelper;
import gr.cyvarix.fliters.Filterable;
import gr.cyvarix.fliters.FlightAirlineFilter;
import gr.cyvarix.fliters.FlightPriceFilter;
import gr.cyvarix.plist.flight.Flight;
import gr.cyvarix.task.FlightsPlistParseTask;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 *
 * Class Responsibilities:
 * <ol>
 * <li>Show the flights to the user</li>
 * <li>Enables filter options for the flights</li>
 * </ol>
 *
 */
public class FlightsActivity extends DefaultActivity {

    /* (non-Javadoc)
     * @see gr.cyvarix.activities.DefaultActivity#getCurrentActivity()
     */
    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    private static final String PAGE_VIEW = "flights/search";

    /**
     * Count of rows added to the adapter by the current fill. prepareAdapter resets it to 0, each
     * posted row adds one, and an empty filter result sets it to 0; the scroll listener shows the
     * row counter only while it is above 0.
     */
    public Integer numberOfFlights = 0;

    /**
     * Counts the refills; the clear and the rows a replaced fill still posts are dropped.
     */
    private int fills = 0;

    /**
     * Reference to this activity, used from the inner classes and other threads.
     */
    private FlightsActivity context = this;

    /**
     * The parse task, prepareAdapter, prepareFilters, clearAdapter and every sort write into this
     * one adapter, so its contents are what the list shows.
     */
    public FlightsAdapter flightsAdapter;

    /**
     * Floating counter text, shown while the list scrolls and faded out when scrolling stops; set
     * in initFlightCounter.
     */
    TextView rowDetailsText;

    private ListView listView;
    private ImageButton sortButton;
    /**
     * Direction for every comparator built in this class, true meaning ascending; flipped by the
     * sort button.
     */
    private boolean asc = true;
    /**
     * Criterion used by sortFlights; price until a duration, time or price button changes it.
     */
    private FlightsSortEnum flightsSortEnum = FlightsSortEnum.sortByPrice;
    /**
     * Leg choice for duration sorting; null until a duration button is pressed, and sortFlights
     * falls back to sortByTotal while it is null.
     */
    private FlightsDurationSortEnum flightsDurationSortEnum = null;
    /**
     * Leg choice for time sorting; null until a time button is pressed, and sortFlights falls back
     * to sortByDepartureTime while it is null.
     */
    private FlightsTimeSortEnum flightsTimeSortEnum = null;
    /**
     * One-based index of the first visible row, rewritten on each scroll event.
     */
    private Integer scrollPosition = 0;
    public ProgressBar progressBar;

    /**
     * Price bounds passed to the price selector as maximumPrice and minumumPrice; both start at 0.
     */
    public Integer minimumPrice = new Integer(0);
    public Integer maximumPrice = new Integer(0);

    /**
     * All flights of the search. The All button refills from it and each filter run starts from a
     * fresh copy of it; as a Vector its own methods synchronize on the list itself.
     */
    private List<Flight> flights;
    /**
     * Created empty in init and exposed through getFilteredFlights.
     */
    private List<Flight> filteredFlights;

    /**
     * Background parse of the search result, started in initListView and kept so onBackPressed can
     * cancel it while it is unfinished.
     */
    AsyncTask<Void, Void, Void> flightsPlistParseTask = null;

    /**
     * One airline and one price filter instance are reused across runs; onActivityResult changes
     * their settings in place and the All button resets them.
     */
    FlightAirlineFilter flightAirlineFilter = new FlightAirlineFilter();
    FlightPriceFilter flightPriceFilter = new FlightPriceFilter();

    /**
     * Active filters in the order they were first chosen; the contains checks in onActivityResult
     * add each filter at most once. The All button swaps in a new empty list.
     */
    LinkedList<Filterable<Flight>> filterables = new LinkedList<Filterable<Flight>>();

    /**
     * Returns the live list, not a copy.
     */
    public List<Flight> getFlights() {
        return flights;
    }

    public List<Flight> getFilteredFlights() {
        return filteredFlights;
    }

    /* (non-Javadoc)
     * @see gr.cyvarix.activities.DefaultActivity#init()
     */
    @Override
    public void init(Bundle savedInstanceState) {

        initApplication();

        setContentView(R.layout.flightslayout);

        // DEFAULT_MODE is set as the result up front, with the starting intent, so leaving without
        // any other result still returns it.
        setResult(DEFAULT_MODE, getIntent());

        // Both lists must exist before initListView starts the parse task and before any handler
        // or filter run copies flights.
        flights = new Vector<Flight>();
        filteredFlights = new ArrayList<Flight>();

        // Looked up before initListView, since fills posted by prepareAdapter and clearAdapter
        // toggle this bar.
        progressBar = (ProgressBar) findViewById(R.id.loader);

        // The counter text is found first so the scroll listener attached in initListView has it
        // set.
        initFlightCounter();

        // Starts loading; with no input stream this calls finish, yet the remaining setup below
        // still runs on this pass.
        initListView();

        initSortButtons();

        initFilterButtons();

        // Also resets the application's selected airlines to an empty list before any airline
        // button press.
        initAirlineSelector();

        initAllFilterButton();

        Log.d(getClass().getName(), "FlightsActivity init method.");

    }

    /**
     * Initializes the ALL filter button
     */
    private void initAllFilterButton() {
        // The All button drops every filter and refills the list with all flights.
        findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new empty list replaces the old one, so the next airline or price result adds
                // its filter again through the contains check.
                filterables = new LinkedList<Filterable<Flight>>();

                FilterHelper instance = FilterHelper.getInstance(filterables,
                        new LinkedList<Flight>(flights));

                // The helper is built over the empty filter list and a copy of flights only to
                // call reset on it; its result is not read here.
                instance.reset();

                ((CyvarixApplication) getApplication()).setSelectedAirlines(new ArrayList<Airline>());

                // Holding the flights lock keeps out other code that locks this list, Vector's own
                // methods included, while the refill is queued and the filters are reset.
                synchronized (flights) {
                    // clearAdapter posts its clear first; prepareAdapter then posts a second,
                    // tagged clear before its rows, so the list ends with only the new rows.
                    clearAdapter();
                    // The live list is passed, so the worker thread reads flights by index while
                    // it fills.
                    prepareAdapter(flights);
                    // A range of 0 to 0 is then what the price selector gets as its preselection.
                    flightPriceFilter.setMinimumPriceRange(0);
                    flightPriceFilter.setMaximumPriceRange(0);
                    flightAirlineFilter.setAirlines(new ArrayList<gr.cyvarix.db.model.Airline>());
                }
            }
        });

    }

    /**
     * Initializes the airline select button.
     */
    private void initAirlineSelector() {
        ((CyvarixApplication) getApplication()).setSelectedAirlines(new ArrayList<Airline>());

        // Opens AirlineActivity with request code 21 after making sure a selection exists.
        final View view = findViewById(R.id.airline_selector_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When nothing is selected yet, the selection is seeded with every airline found
                // in the search plus the multi-airline entry, so the picker receives a full
                // selection.
                if (((CyvarixApplication) getApplication()).getSelectedAirlines() == null
                        || ((CyvarixApplication) getApplication()).getSelectedAirlines().isEmpty()) {
                    // The HashSet drops duplicate airlines by their equals and hashCode; the list
                    // built from it has no set order.
                    Set<Airline> set = new HashSet<Airline>(((CyvarixApplication) getApplication())
                            .getAirlinesInTheSearchResult());
                    set.add(AirlineActivity.createMultiAirline(context));
                    ((CyvarixApplication) getApplication()).setSelectedAirlines(new ArrayList<Airline>(set));
                }

                Intent intent = new Intent(context, AirlineActivity.class);

                intent.putExtra("populateAirlines", new Boolean(true));
                // The result is told apart by its resultCode in onActivityResult, not by this
                // request code.
                startActivityForResult(intent, 21);

                Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.filter.name(),//
                        GoogleEventsEnum.airlines.name(), this);

            }
        });

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates; no sort, filter or scroll state of this screen is saved.
        super.onSaveInstanceState(outState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        // Cancels the parse only while it is unfinished, before the default back handling closes
        // the screen.
        if (flightsPlistParseTask != null) {
            if (!((FlightsPlistParseTask) flightsPlistParseTask).isTaskFinished()) {
                ((FlightsPlistParseTask) flightsPlistParseTask).cancel();
            }
        }

        super.onBackPressed();

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Results are told apart by resultCode, not requestCode, so any child returning one of
        // these codes triggers the same handling.
        super.onActivityResult(requestCode, resultCode, data);

        boolean execFilters = false;
        Log.d(getClass().getName(), "flights resultCode: " + resultCode + " requestCode:" + requestCode);

        switch (resultCode) {
            case SELECTED_AIRLINES_RESULT:
                // Copies the airline selection held by the application into the shared filter; the
                // filter joins filterables only on its first use.
                flightAirlineFilter.setAirlines(((CyvarixApplication) getApplication()).getSelectedAirlines());
                if (!filterables.contains(flightAirlineFilter)) {
                    filterables.add(flightAirlineFilter);
                }

                execFilters = true;

                break;
            case FILTER_BY_PRICE_RESULT_CODE:
                // Both extras must be decimal integer strings; parseInt throws
                // NumberFormatException on anything else, a missing extra included.
                int minimumPriceRange = Integer.parseInt(data.getStringExtra("minumumPriceRange"));
                int maximumPriceRange = Integer.parseInt(data.getStringExtra("maximumPriceRange"));

                Log.d(getClass().getName(), "minimumPriceRange: " + minimumPriceRange + " maximumPriceRange: "
                        + maximumPriceRange);

                // Updates the shared price filter in place, so a filter already in filterables
                // uses the new range on the next run.
                flightPriceFilter.setMinimumPriceRange(minimumPriceRange);
                flightPriceFilter.setMaximumPriceRange(maximumPriceRange);

                if (!filterables.contains(flightPriceFilter)) {
                    filterables.add(flightPriceFilter);
                }

                execFilters = true;

                break;
            // Finishes a child started with request code 20 and skips filtering.
            case KILL_ACTIVITY:
                finishActivity(20);
                execFilters = false;
                break;
            default:
                Log.d(FlightsActivity.class.getName(), "NO RESULT IS DEFINED.");
        }

        // Filters run once after the switch, for both the airline and the price case.
        if (execFilters) {
            prepareFilters();
        }

    }

    /**
     * Executes the filters.
     */
    public void prepareFilters() {

        // Runs every filter in filterables over a fresh copy of flights and refills the list with
        // what passes; with no filters nothing changes.
        if (filterables != null && !filterables.isEmpty()) {
            // The helper gets a copy, so flights stays the full list whatever the filters do to
            // theirs.
            FilterHelper instance = FilterHelper.getInstance(filterables,
                    new LinkedList<Flight>(flights));

            instance.filter();

            LinkedList<Flight> result = new LinkedList<Flight>(instance.getFlights());
            Log.d(getClass().getName(), "filtered result size: " + result.size());
            if (result == null || result.isEmpty()) {
                numberOfFlights = 0;
                // Bumping fills makes every row still posted by an earlier prepareAdapter skip
                // itself, so the list stays empty.
                fills++;

                Log.d(getClass().getName(), "filtered result is empty");

                // Makes the next scroll event show the no-flight text once.
                resultAfterFilter = true;
                // Cleared directly, since this path runs on the UI thread when called from
                // onActivityResult.
                flightsAdapter.clear();
                return;
            }

            // Refills asynchronously; prepareAdapter clears first and sorts again after its last
            // row is posted.
            prepareAdapter(new ArrayList<Flight>(result));

            // Sorts what the adapter holds right now; the new rows are ordered by the sort
            // prepareAdapter posts at the end of its fill.
            sortFlights();

        }
    }

    /**
     * Set only by an empty filter result and cleared by the scroll listener once it has shown the
     * no-flight text.
     */
    private boolean resultAfterFilter;

    /**
     * Slides the duration panel out through AnimationHelper and hides it when the animation ends.
     */
    private void hideDurationSortPanel() {
        final AnimationHelper executeAnimation = new AnimationHelper(AnimationEnum.slideout, context,
                new AnimatorMethod[] { new OnAnimationEnd() {
                    @Override
                    public void animate(Animation animation) {
                        findViewById(R.id.sort_buttons_duration_container).setVisibility(View.GONE);
                    }
                } });
        findViewById(R.id.sort_buttons_duration_container).startAnimation(executeAnimation.getAnimation());
    }

    /**
     * Clears all three ticks so that only the chosen criterion's tick is shown afterwards.
     */
    private void hideAllSortTickImages() {
        findViewById(R.id.sort_time_tick_image).setVisibility(View.GONE);
        findViewById(R.id.sort_duration_tick_image).setVisibility(View.GONE);
        findViewById(R.id.sort_price_tick_image).setVisibility(View.GONE);
    }

    /**
     * Listening to the duration Total sort button
     */
    private View.OnClickListener sortFlightDurationByTotal = new View.OnClickListener() {

        // Total-duration sort: hides the duration panel, brings the main sort panel back, and
        // sorts once the slide-in ends.
        @Override
        public void onClick(View v) {

            // Both the leg and the criterion are stored, so a later sortFlights or direction
            // toggle keeps sorting by total duration.
            flightsDurationSortEnum = FlightsDurationSortEnum.sortByTotal;
            flightsSortEnum = FlightsSortEnum.sortByDuration;

            hideDurationSortPanel();

            final AnimationHelper executeAnimation = new AnimationHelper(AnimationEnum.slidein, context,
                    new AnimatorMethod[] { new OnAnimationStart() {
                        @Override
                        public void animate(Animation animation) {
                            hideAllSortTickImages();
                            findViewById(R.id.sort_buttons_container).setVisibility(View.VISIBLE);
                        }
                    }, new OnAnimationEnd() {
                        @Override
                        public void animate(Animation animation) {
                            // Sorting waits for the slide-in to end and reads asc and
                            // flightsDurationSortEnum at that moment.
                            flightsAdapter.sort(new FlightSortByDurationComparator(asc, flightsDurationSortEnum));
                            flightsAdapter.notifyDataSetChanged();
                            findViewById(R.id.sort_duration_tick_image).setVisibility(View.VISIBLE);
                        }
                    } });
            findViewById(R.id.sort_buttons_container).startAnimation(executeAnimation.getAnimation());

            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.orderBy.name(),//
                    GoogleEventsEnum.durationTotal.name(), this);

        }
    };

    /**
     * Listening to the duration Return sort button
     */
    private View.OnClickListener sortFlightDurationByReturn = new View.OnClickListener() {

        // Return-leg duration sort with the same flow as the total sort; hiding the panel before
        // storing the criterion changes nothing, since both happen in this call.
        @Override
        public void onClick(View v) {
            hideDurationSortPanel();

            flightsDurationSortEnum = FlightsDurationSortEnum.sortByReturn;
            flightsSortEnum = FlightsSortEnum.sortByDuration;

            final AnimationHelper executeAnimation = new AnimationHelper(AnimationEnum.slidein, context,
                    new AnimatorMethod[] { new OnAnimationStart() {
                        @Override
                        public void animate(Animation animation) {
                            hideAllSortTickImages();
                            findViewById(R.id.sort_buttons_container).setVisibility(View.VISIBLE);
                        }
                    }, new OnAnimationEnd() {
                        @Override
                        public void animate(Animation animation) {
                            flightsAdapter.sort(new FlightSortByDurationComparator(asc, flightsDurationSortEnum));
                            flightsAdapter.notifyDataSetChanged();
                            findViewById(R.id.sort_duration_tick_image).setVisibility(View.VISIBLE);
                        }
                    } });
            findViewById(R.id.sort_buttons_container).startAnimation(executeAnimation.getAnimation());

            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.orderBy.name(),//
                    GoogleEventsEnum.durationReturn.name(), this);

        }
    };

    /**
     * Listening to the Clicked event of the price sort button.
     */
    private View.OnClickListener sortPriceButtonClickListener = new View.OnClickListener() {

        // Price sort runs at once, with no panel animation.
        @Override
        public void onClick(View v) {
            findViewById(R.id.loader).setVisibility(View.VISIBLE);

            hideAllSortTickImages();

            flightsSortEnum = FlightsSortEnum.sortByPrice;
            // Reads asc now, so the current direction applies.
            flightsAdapter.sort(new FlightSortByPriceComparator(asc));

            flightsAdapter.notifyDataSetChanged();
            findViewById(R.id.sort_price_tick_image).setVisibility(View.VISIBLE);
            findViewById(R.id.loader).setVisibility(View.GONE);
            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.orderBy.name(),//
                    GoogleEventsEnum.price.name(), this);

        }
    };

    /**
     * Listening to the clicked event of the back button.
     */
    private View.OnClickListener durationBackButtonClickListener = new View.OnClickListener() {

        // Leaves the duration panel without sorting: it slides out and hides at the end while the
        // main sort panel slides back in.
        @Override
        public void onClick(View v) {
            final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.layout.slideout_sort_panel);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.sort_buttons_duration_container).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.sort_buttons_duration_container).startAnimation(loadAnimation);

            showSortButtonPanel();

        }

    };

    /**
     * Listening the clicked event of the back button.
     */
    private View.OnClickListener timeBackButtonClickListener = new View.OnClickListener() {

        // Leaves the time panel without sorting, the same way as the duration back button.
        @Override
        public void onClick(View v) {
            final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.layout.slideout_sort_panel);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.sort_buttons_time_container).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.sort_buttons_time_container).startAnimation(loadAnimation);

            showSortButtonPanel();

        }

    };

    /**
     * Listening to the clicked event of the sort button.
     */
    private View.OnClickListener sortDurationButtonClickListener = new View.OnClickListener() {

        // Opens the duration leg choices: the main panel slides out and the duration panel becomes
        // visible when its own slide-in starts.
        @Override
        public void onClick(View v) {
            slideOutSortButtonsPanel();

            final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.layout.slidein_return_date);

            loadAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(R.id.sort_buttons_duration_container).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            // setAnimation attaches the animation instead of starting it at once as startAnimation
            // does; visibility comes from the onAnimationStart callback.
            findViewById(R.id.sort_buttons_duration_container).setAnimation(loadAnimation);

        }
    };

    /**
     * Listening to the clicked event of the sort button.
     */
    private View.OnClickListener sortTimeButtonClickListener = new View.OnClickListener() {

        // Opens the time leg choices the same way as the duration button.
        @Override
        public void onClick(View v) {
            slideOutSortButtonsPanel();

            final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.layout.slidein_return_date);

            loadAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(R.id.sort_buttons_time_container).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            findViewById(R.id.sort_buttons_time_container).setAnimation(loadAnimation);

        }
    };

    /**
     * Listening the duration Departure clicked event.
     */
    private View.OnClickListener sortFlightDurationByDeparture = new View.OnClickListener() {

        // Departure-leg duration sort done with AnimationUtils directly: ticks are cleared at
        // once, the duration panel slides out, and the main panel slides in, sorting when it ends.
        @Override
        public void onClick(View v) {
            flightsDurationSortEnum = FlightsDurationSortEnum.sortByDeparture;
            flightsSortEnum = FlightsSortEnum.sortByDuration;

            hideAllSortTickImages();

            final Animation slideoutAnimation = AnimationUtils.loadAnimation(context, R.layout.slideout_sort_panel);
            slideoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.sort_buttons_duration_container).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.sort_buttons_duration_container).startAnimation(slideoutAnimation);

            Animation slideinAnimation = AnimationUtils.loadAnimation(context, R.layout.slidein_sort_panel);
            slideinAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(R.id.sort_buttons_container).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Sorts with asc as it stands when the slide-in ends.
                    flightsAdapter.sort(new FlightSortByDurationComparator(asc, flightsDurationSortEnum));
                    flightsAdapter.notifyDataSetChanged();
                    findViewById(R.id.sort_duration_tick_image).setVisibility(View.VISIBLE);

                }
            });

            findViewById(R.id.sort_buttons_container).startAnimation(slideinAnimation);

            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.orderBy.name(),//
                    GoogleEventsEnum.durationDeparture.name(), this);
        }
    };

    /**
     * Listening the time Departure click event.
     */
    private View.OnClickListener sortFlightTimeByDeparture = new View.OnClickListener() {

        // Departure-time sort; same flow as the departure duration sort, but with the time panel
        // and FlightSortByTimeComparator.
        @Override
        public void onClick(View v) {
            flightsTimeSortEnum = FlightsTimeSortEnum.sortByDepartureTime;
            flightsSortEnum = FlightsSortEnum.sortByTime;

            hideAllSortTickImages();

            final Animation slideoutAnimation = AnimationUtils.loadAnimation(context, R.layout.slideout_sort_panel);
            slideoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.sort_buttons_time_container).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.sort_buttons_time_container).startAnimation(slideoutAnimation);

            Animation slideinAnimation = AnimationUtils.loadAnimation(context, R.layout.slidein_sort_panel);
            slideinAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(R.id.sort_buttons_container).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flightsAdapter.sort(new FlightSortByTimeComparator(asc, flightsTimeSortEnum));
                    flightsAdapter.notifyDataSetChanged();
                    findViewById(R.id.sort_time_tick_image).setVisibility(View.VISIBLE);

                }
            });

            findViewById(R.id.sort_buttons_container).startAnimation(slideinAnimation);

            Tools.trackEvent(GoogleEventsEnum.flight.name(), //
                    GoogleEventsEnum.orderBy.name(),//
                    GoogleEventsEnum.timeDeparture.name(), this);

        }
    };

    /**
     * Listening the time Return click event.
     */
    private View.OnClickListener sortFlightTimeByReturn = new View.OnClickListener() {

        // Return-time sort; differs from the departure-time sort only in the chosen leg and the
        // tracked event.
        @Override
        public void onClick(View v) {
            flightsTimeSortEnum = FlightsTimeSortEnum.sortByReturnTime;
            flightsSortEnum = FlightsSortEnum.sortByTime;

            hideAllSortTickImages();

            final Animation slideoutAnimation = AnimationUtils.loadAnimation(context, R.layout.slideout_sort_panel);
            slideoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.sort_buttons_time_container).setVisibility(View.GONE);
                }
            });

            findViewById(R.id.sort_buttons_time_container).startAnimation(slideoutAnimation);

            Animation slideinAnimation = AnimationUtils.loadAnimation(context, R.layout.slidein_sort_panel);
            slideinAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(R.id.sort_buttons_container).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flightsAdapter.sort(new FlightSortByTimeComparator(asc, flightsTimeSortEnum));
                    flightsAdapter.notifyDataSetChanged();
                    findViewById(R.id.sort_time_tick_image).setVisibility(View.VISIBLE);

                }
            });

            findViewById(R.id.sort_buttons_container).startAnimation(slideinAnimation);

            Tools.trackEvent(GoogleEventsEnum.flight.name(), //
                    GoogleEventsEnum.orderBy.name(), //
                    GoogleEventsEnum.timeReturn.name(), this);

        }
    };

    /**
     * Initializes the filter button.
     */
    private void initFilterButtons() {
        // Wires the price filter button, which opens the price selector.
        final Button filterFlightsByPriceButton = (Button) findViewById(R.id.flights_filter_price_button);
        filterFlightsByPriceButton.setOnClickListener(flightsFilterPriceButton);
    }

    /**
     * Initializes the sort button.
     */
    private void initSortButtons() {
        // Wires the direction button and the price, duration and time buttons, labels the leg
        // buttons from the intent extras, and connects the sub-panel buttons;
        // getIntent().getExtras() must be non-null here.
        sortButton = (ImageButton) findViewById(R.id.sort_button);
        sortButton.setOnClickListener(sortButtonClickListener);

        // price button.
        final Button sortByPriceButton = (Button) findViewById(R.id.sort_price_button);
        sortByPriceButton.setOnClickListener(sortPriceButtonClickListener);

        // duration button
        final Button sortByDurationButton = (Button) findViewById(R.id.sort_duration_button);
        sortByDurationButton.setOnClickListener(sortDurationButtonClickListener);

        // Set the airports text
        if (getIntent().getExtras().containsKey("flightCodeDetailsLabel")) {
            ((TextView) findViewById(R.id.departureAiportsNameText)).setText(getIntent().getExtras().getString(
                    "flightCodeDetailsLabel"));
        }

        if (getIntent().getExtras().containsKey("returnFlightDetailsLabel")) {
            ((TextView) findViewById(R.id.returnAiportsNameText)).setText(getIntent().getExtras().getString(
                    "returnFlightDetailsLabel"));
        }

        // Leg label from the from and to extras: from A and to B gives A-B, and a missing extra
        // becomes empty, as in A-.
        String flightCodesLabel = getExtrasValue("from") + "-" + getExtrasValue("to");
        Button flightDurationDepLegButton = ((Button) findViewById(R.id.flight_duration_departure_leg));
        flightDurationDepLegButton.setText(flightCodesLabel);

        Log.d(getClass().getName(), "---> round trip: " + getIntent().getExtras().getBoolean("roundTrip"));
        // Only round trips set the reversed B-A label and make this button visible; otherwise it
        // keeps its layout visibility.
        if (getIntent().getExtras().getBoolean("roundTrip")) {
            String flightCodesLabel2 = getExtrasValue("to") + "-" + getExtrasValue("from");

            Button flightDurationLandingLegButton = ((Button) findViewById(R.id.flight_duration_landing_leg));
            flightDurationLandingLegButton.setText(flightCodesLabel2);
            flightDurationLandingLegButton.setVisibility(View.VISIBLE);
        }
        // time label
        Button departureTimeLabel = (Button) findViewById(R.id.flight_time_departure_leg);
        departureTimeLabel.setText(flightCodesLabel);
        if (getIntent().getExtras().getBoolean("roundTrip")) {
            String flightCodesLabel2 = getExtrasValue("to") + "-" + getExtrasValue("from");

            Button returnTimeLabel = (Button) findViewById(R.id.flight_time_return_leg);
            returnTimeLabel.setText(flightCodesLabel2);
            returnTimeLabel.setVisibility(View.VISIBLE);
        }

        // The return time button gets its listener even on one-way trips, where it is not made
        // visible here.
        findViewById(R.id.flight_time_departure_leg).setOnClickListener(sortFlightTimeByDeparture);
        findViewById(R.id.flight_time_return_leg).setOnClickListener(sortFlightTimeByReturn);

        ( (ImageButton) findViewById(R.id.duration_back_button)).setOnClickListener(durationBackButtonClickListener);

        ( (ImageButton) findViewById(R.id.time_back_button)).setOnClickListener(timeBackButtonClickListener);

        ( (Button) findViewById(R.id.flight_duration_departure_leg)).setOnClickListener(sortFlightDurationByDeparture);

        // These lookups are null-checked, so a layout without the landing leg, total or time
        // buttons is tolerated.
        if (findViewById(R.id.flight_duration_landing_leg) != null) {
            ((Button) findViewById(R.id.flight_duration_landing_leg)).setOnClickListener(sortFlightDurationByReturn);
        }

        if (findViewById(R.id.flight_duration_total) != null) {
            ((Button) findViewById(R.id.flight_duration_total)).setOnClickListener(sortFlightDurationByTotal);
        }

        // time button
        final Button sortByTimeButton = (Button) findViewById(R.id.sort_time_button);
        if (sortByTimeButton != null) {
            sortByTimeButton.setOnClickListener(sortTimeButtonClickListener);
        }

    }

    /**
     * Initialize the listview.
     */
    private void initListView() {
        // Sets up the list, its footer and scroll listener, attaches an empty adapter, then either
        // starts the parse task or closes the screen.
        listView = (ListView) findViewById(R.id.flights);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent; the footer sits below the last row and is not one of the
        // adapter's items.
        View listviewFooter = inflater.inflate(R.layout.flightslistview_footer, null);
        listView.addFooterView(listviewFooter);

        listView.setOnScrollListener(scrollListener);
        listView.setFocusable(false);

        // adapter. Just to show the adapter in the listview. The actual use of
        // the adapter will be found in the prepareAdapter method.
        flightsAdapter = new FlightsAdapter(context, R.layout.flightrow, new ArrayList<Flight>());
        // The parse task and every later fill write into this same adapter instance.
        listView.setAdapter(flightsAdapter);

        // With no input stream there is nothing to parse, so the else branch tracks a failure and
        // finishes.
        if ( ( (CyvarixApplication) context.getApplication()).getInputStream() != null) {
            // Both callback branches post their toast and finish through runOnUiThread, so the
            // callback works from whichever thread the task calls it on.
            flightsPlistParseTask = new FlightsPlistParseTask(flightsAdapter, ( (CyvarixApplication) context
                    .getApplication()).getInputStream(), context, new CommonCallback<String>() {
                @Override
                public void onCallBack(String... t) {
                    // 9997: the session has expired
                    if (t.length <= 1 || !t[1].equals(String.valueOf(ResultCodes.SESSION_EXPIRED))) {
                        // Fewer than two arguments, or a second argument other than the
                        // SESSION_EXPIRED code, shows a generic error; a single argument always
                        // takes this branch.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Error!", Toast.LENGTH_LONG).show();
                                Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.search.name(),//
                                        GoogleEventsEnum.failure.name(), this);
                                finish();
                            }
                        });
                    } else {
                        // A second argument equal to String.valueOf(ResultCodes.SESSION_EXPIRED)
                        // shows the session-expired text instead; both branches end the screen.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, getResources().getString(R.string.sessionExpired),
                                        Toast.LENGTH_LONG).show();
                                Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.search.name(),//
                                        GoogleEventsEnum.failure.name(), this);
                                finish();
                            }
                        });
                    }
                }
            });

            // An AsyncTask instance can be executed only once, so this task is not restarted
            // later.
            flightsPlistParseTask.execute();
        } else {
            Log.d(getClass().getName(), "No input stream defined....");
            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.search.name(),//
                    GoogleEventsEnum.failure.name(), this);

            finish();
        }
    }

    /**
     * Returns the value of the extras string.
     *
     * @param key
     * @return
     */
    private String getExtrasValue(String key) {
        // Returns the string extra for key, or an empty string when the key is absent; getExtras
        // must not be null.
        return getIntent().getExtras().containsKey(key) ? getIntent().getExtras().getString(key) : "";
    }

    /**
     * Listening to the clicked event of the sort button.
     */
    private View.OnClickListener sortButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the direction and its icon: ascending shows sort_asc, descending sort_desc.
            if (!asc) {
                asc = true;
                sortButton.setBackgroundResource(R.drawable.sort_asc);
            } else {
                asc = false;
                sortButton.setBackgroundResource(R.drawable.sort_desc);
            }

            // Re-sorts with the current criterion in the new direction.
            sortFlights();
        }
    };

    /**
     * Get the rowDetailsText.
     */
    public TextView getRowDetailsText() {
        // Null until init has run initFlightCounter.
        return rowDetailsText;
    }

    /**
     * Listening to the clicked event of the flight price filter button.
     */
    private View.OnClickListener flightsFilterPriceButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the price selector with request code 10, the current filter range as
            // preselection and the price bounds of this screen.
            Intent intent = new Intent(context, PriceSelectorActivity.class);
            if (flightPriceFilter != null) {
                intent.putExtra("preSelectMaximumPrice", flightPriceFilter.getMaximumPriceRange());
                intent.putExtra("preSelectMinumumPrice", flightPriceFilter.getMinimumPriceRange());
            }

            // Sent as boxed Integer extras; the chosen range comes back as strings parsed in
            // onActivityResult.
            intent.putExtra("maximumPrice", maximumPrice);
            intent.putExtra("minumumPrice", minimumPrice);

            // A starting range of 0 to 0 is always sent, apart from the preselection above.
            intent.putExtra("maximumPriceRange", 0);
            intent.putExtra("minumumPriceRange", 0);

            startActivityForResult(intent, 10);

            Tools.trackEvent(GoogleEventsEnum.flight.name(), //
                    GoogleEventsEnum.filter.name(), //
                    GoogleEventsEnum.price.name(), this);
        }
    };

    /**
     * The scroll listener for the list view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.d(getClass().getName(), "scrollState: " + scrollState);

            // Idle fades the counter out; touch scrolling and flinging show it.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Execute the details animation
                    prepareScrollDetailsAnimation();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    rowDetailsText.setVisibility(View.VISIBLE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    rowDetailsText.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Records the one-based first row, e.g. firstVisibleItem 4 gives 5.
            synchronized (scrollPosition) {
                scrollPosition = firstVisibleItem + 1;
            }

            if (FlightsActivity.this.listView != null) {
                // With rows loaded the counter reads first visible row and total, e.g. position 0
                // with 25 flights gives 1 - 25; the footer does not count, since numberOfFlights
                // counts only added flights.
                if (numberOfFlights > 0) {
                    String text = (FlightsActivity.this.listView.getFirstVisiblePosition() + 1) + " - "
                            + numberOfFlights;

                    ((TextView) context.findViewById(R.id.row_details)).setText(text);
                } else if (resultAfterFilter) {
                    ( (TextView) (findViewById(R.id.row_details))).setText(R.string.noFlightFound);
                    ( (TextView) (findViewById(R.id.row_details))).setVisibility(View.VISIBLE);
                    // Later scroll events with no rows leave the counter text as it is.
                    resultAfterFilter = false;
                }
            }

        }

    };

    /**
     * Initializes the flight counter textview
     */
    private void initFlightCounter() {
        rowDetailsText = (TextView) findViewById(R.id.row_details);
        // Alpha 80 of 255 makes the counter background about 31 percent opaque.
        rowDetailsText.getBackground().setAlpha(80);
    }

    /**
     * Fades out the rowDetailsText.
     */
    private void prepareScrollDetailsAnimation() {
        // Fades the counter out and hides it at the end, so it takes no space until the next
        // scroll.
        Animation fadeoutAnimation = AnimationUtils.loadAnimation(context, R.layout.fadeout_return_date_text);
        fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rowDetailsText.setVisibility(View.GONE);
            }
        });

        rowDetailsText.startAnimation(fadeoutAnimation);

    }

    /**
     * Prepares the Adapter with the flights. The adapter is filled from a background thread.
     */
    public void prepareAdapter(final List<Flight> filteredFlights) {

        // Runs on the calling thread, the UI thread for every caller in this class, so the counter
        // restarts at 0 before any row is posted.
        numberOfFlights = 0;
        // Tags this fill; any runnable whose tag no longer equals fills returns early. E.g. a fill
        // tagged 3 still posting rows when a new fill takes 4 drops all its remaining rows.
        final int fill = ++fills;

        Log.d(getClass().getName(), "number of flights in the list:" + filteredFlights.size());

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The clear is posted before any row and posted runnables run in order, so it
                    // empties the adapter ahead of this fill's first row.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (fill != fills) {
                                return;
                            }
                            progressBar.setVisibility(View.VISIBLE);

                            flightsAdapter.clear();
                        }
                    });

                    // This is the parameter, which hides the field of the same name; the field is
                    // not touched.
                    if (filteredFlights != null && filteredFlights.size() > 0) {
                        // at this point it is supposed that all the flights are loaded.

                        for (int i = 0; i < filteredFlights.size(); i++) {
                            // With this sleep and the one after posting, each row costs about 20
                            // ms, so 50 flights take about one second to appear.
                            Thread.sleep(10);// no afraid to use it. It is thread action.

                            final Flight flight = filteredFlights.get(i);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Rows of a replaced fill, or of one voided by an empty filter
                                    // result, are skipped here.
                                    if (fill != fills) {
                                        return;
                                    }
                                    flightsAdapter.add(flight);
                                    flightsAdapter.notifyDataSetChanged();
                                    // Counted on the UI thread, as the row is actually added.
                                    numberOfFlights++;
                                }
                            });

                            // SystemClock.sleep ignores interrupts, unlike Thread.sleep above.
                            SystemClock.sleep(10);// no afraid to use it. It is thread action.
                        }
                    }

                } catch (InterruptedException e) {
                    // An interrupt ends the loop early; the finally block still hides the loader
                    // and sorts.
                    Log.e(getClass().getName(), e.getMessage(), e);
                } finally {
                    // After the adapter was filled.

                    runOnUiThread(new Runnable() {

                        /*
                         * (non-Javadoc)
                         *
                         * @see java.lang.Runnable#run()
                         */
                        @Override
                        public void run() {
                            // Runs whatever the fill tag, so even a replaced fill hides the shared
                            // loader.
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                    runOnUiThread(new Runnable() {

                        /*
                         * (non-Javadoc)
                         *
                         * @see java.lang.Runnable#run()
                         */
                        @Override
                        public void run() {
                            // Posted after every row of this fill, so the sort sees them all in
                            // the adapter.
                            sortFlights();
                        }
                    });

                }

            }
        }).start();

    }

    /**
     * Slides the main sort panel out and hides it when the animation ends.
     */
    private void slideOutSortButtonsPanel() {
        Animation slideoutAnimation = AnimationUtils.loadAnimation(context, R.layout.slideout_sort_panel);
        slideoutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.sort_buttons_container).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.sort_buttons_container).startAnimation(slideoutAnimation);
    }

    /**
     * Makes the main sort panel visible as its slide-in starts; nothing is sorted.
     */
    private void showSortButtonPanel() {
        Animation slideinAnimation = AnimationUtils.loadAnimation(context, R.layout.slidein_sort_panel);
        slideinAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.sort_buttons_container).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        findViewById(R.id.sort_buttons_container).startAnimation(slideinAnimation);

    }

    /**
     * Sort the flights based on the selected sort criteria.
     */
    public void sortFlights() {

        // Builds a new comparator from the current criterion and asc on each call.
        if (flightsSortEnum.equals(FlightsSortEnum.sortByPrice)) {
            flightsAdapter.sort(new FlightSortByPriceComparator(asc));
        } else if (flightsSortEnum.equals(FlightsSortEnum.sortByDuration)) {
            flightsAdapter.sort(new FlightSortByDurationComparator(asc,
                    (flightsDurationSortEnum != null ? flightsDurationSortEnum : FlightsDurationSortEnum.sortByTotal)));
        } else if (flightsSortEnum.equals(FlightsSortEnum.sortByTime)) {
            flightsAdapter.sort(new FlightSortByTimeComparator(asc, (flightsTimeSortEnum != null ? flightsTimeSortEnum
                    : FlightsTimeSortEnum.sortByDepartureTime)));
        }

        // The adapter is notified even when no branch matched.
        flightsAdapter.notifyDataSetChanged();

    }

    public void clearAdapter() {
        // Posted rather than run at once, so it takes its turn among other UI runnables; the 10 ms
        // sleep holds the UI thread briefly before the clear.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                SystemClock.sleep(10);
                flightsAdapter.clear();
            }
        });

    }
}
