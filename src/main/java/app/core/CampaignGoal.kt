/*
 * Lists three campaign goal values and declares an empty companion object.
 */
package app.core

enum class CampaignGoal {
	MOBILE_APP_INSTALL, CUSTOM, OTHER;

	companion object
}
