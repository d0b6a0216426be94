/*
 * Result object that registers under the BillingRequestProduct request tag. The shorter
 * constructors delegate to the three-argument one, which passes that tag value to NXToyResult and
 * creates result, leaving the product list unset.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyRequestProductsResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Null, not empty, until assigned, so code that counts or iterates products must check for
		 * null first.
		 */
		public List<NXToyBillingProduct> products;
	}

	public ResultSet result;

	public NXToyRequestProductsResult() {
		this(0, "", "");
	}

	public NXToyRequestProductsResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyRequestProductsResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.BillingRequestProduct.getValue());
		result = new ResultSet();
	}
}
