package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

/**
 * An enumeration for the two possible options in the SFursBPIdentifier.
 * 
 */
public enum SFursBPIdentifierChoice {

	/**
	 * The real estate ID is defined for the business premise
	 * 
	 */
	RealEstateBP,

	/**
	 * The business premise can also have no real estate identifier, only the
	 * premise type
	 * 
	 */
	PremiseType

}
