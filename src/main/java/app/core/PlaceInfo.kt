/*
 * Holds one place's identifier, name, type, address, optional contact details, Places address
 * components and optional coordinates, with value equality over all of them and a short display
 * string.
 */
package app.core

import com.google.android.libraries.places.api.model.AddressComponents

class PlaceInfo(
		val placeId: kotlin.String,
		private val name: kotlin.String,
		private val primaryType: kotlin.String,
		private val formattedAddress: kotlin.String,
		val phoneNumber: kotlin.String?,
		val website: kotlin.String?,
		val addressComponents: AddressComponents?,
		val latitude: kotlin.Double?, val longitude: kotlin.Double?) {

	/**
	 * Two places are equal only when all nine fields match; coordinates compare as boxed doubles,
	 * so two nulls match.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PlaceInfo) return false
		if (placeId != other.placeId) return false
		if (name != other.name) return false
		if (primaryType != other.primaryType) return false
		if (formattedAddress != other.formattedAddress) return false
		if (phoneNumber != other.phoneNumber) return false
		if (website != other.website) return false
		if (addressComponents != other.addressComponents) return false
		if (latitude != other.latitude) return false
		if (longitude != other.longitude) return false
		return true
	}

	/**
	 * Mixes the same nine fields as equals with factor 31, counting null fields as 0.
	 */
	override fun hashCode(): Int {
		var result = placeId.hashCode()
		result = 31 * result + name.hashCode()
		result = 31 * result + primaryType.hashCode()
		result = 31 * result + formattedAddress.hashCode()
		result = 31 * result + (phoneNumber?.hashCode() ?: 0)
		result = 31 * result + (website?.hashCode() ?: 0)
		result = 31 * result + (addressComponents?.hashCode() ?: 0)
		result = 31 * result + (latitude?.hashCode() ?: 0)
		result = 31 * result + (longitude?.hashCode() ?: 0)
		return result
	}

	/**
	 * Both name and formattedAddress are non-null, so the result is always both joined by a comma
	 * and space: name A and address B give A, B.
	 */
	override fun toString(): kotlin.String {
		return listOfNotNull(name, formattedAddress).joinToString(separator = ", ")
	}
}
