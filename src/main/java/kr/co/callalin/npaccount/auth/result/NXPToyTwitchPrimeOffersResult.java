/*
 * Response holder for available Twitch Prime offers, listed in result.offers as
 * NXPToyTwitchPrimeOffer entries.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyTwitchPrimeOffer;

public class NXPToyTwitchPrimeOffersResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		/**
		 * Null until filled, because creating the ResultSet does not create a list.
		 */
		public List<NXPToyTwitchPrimeOffer> offers;
	}

	public ResultSet result;

	public NXPToyTwitchPrimeOffersResult()	{this(0, "", "");}
	public NXPToyTwitchPrimeOffersResult(int no, String message)	{ this(no, message, ""); }
	public NXPToyTwitchPrimeOffersResult(int no, String message, String description)	{
		// Tagged with GetTwitchPrimeOffers; each construction attaches a new empty ResultSet.
		super(no, message, description, NXToyRequestTag.GetTwitchPrimeOffers.getValue());
		result = new ResultSet();
	}
}
