/*
 * Response holder for entering the service. Its result gathers service data, token validation,
 * banners, base plates, offerwall, maintenance entries, terms and feature flags in one object.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.result.model.NXToyValidateToken;

public class NXToyEnterResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public NXToyService 			service;
		public NXToyValidateToken 	validateToken;
		public int 					userArenaRegion;
		public NXPToyEve 				eve;
		public NXToyBanner 			endBanner;
		public String 				gpgCycle;
		public List<NXToyBasePlate> basePlate;
		public NXPToyOfferwall 			offerwall;
		public List<NXToyMaintenance>	maintenance;
		public String 				country;
		/**
		 * Terms use NXToyTerm from the core session model rather than this package's models.
		 */
		public List<NXToyTerm> 			termsAgree;
		public boolean useYoutubeRewardEvent;
		/**
		 * Starts at -1 instead of the int default 0, so a value never filled in can be told apart
		 * from 0.
		 */
		public int					isPrivacyConsigned = -1;
		/**
		 * Both logging flags stay off unless the response sets them.
		 */
		public boolean enablePlexLogging = false;
		public boolean enableForcePingLogging = false;

	}

	public ResultSet result;
	public NXToyEnterResult()								{this(0, "", "");}
	public NXToyEnterResult(int no, String message)			{this(no, message, "");}
	public NXToyEnterResult(int no, String message, String description)	{
		// Tagged with EnterToy; all three constructors end here with a fresh ResultSet.
		super(no, message, description, NXToyRequestTag.EnterToy.getValue());
		result = new ResultSet();
	}
}
