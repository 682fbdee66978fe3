/*
 * Static helpers that read the device's current connection from Android system services and turn
 * it into numbers and strings for reporting: mobile technology, operator names, MCC/MNC, cell
 * identifiers, channel numbers, Wi-Fi BSSID, SSID, RSSI and frequency, and LTE signal metrics.
 * Readers first ask ConnectivityManager whether Wi-Fi or mobile is active, then query
 * TelephonyManager or WifiManager, and each getAllCellInfo call is preceded by the location
 * permission check. Failures are reported in-band through TUException's default error and
 * test-not-performed codes, with exceptions caught and logged in several readers. A public IP
 * address and a check flag are held in static state, refreshed through a scheduled task and
 * announced by a local broadcast, while getSignalInfoAsBundle gathers the signal readers' results
 * into one Bundle.
 */
package com.pritavex.utilities.connection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.pritavex.utilities.BroadcastNames;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.TU_PhoneStateListener;
import com.pritavex.utilities.dsc.TUUpdaterFactory;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;
import com.pritavex.utilities.networkcontrol.NetworkTaskScheduler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TUConnectionInformation {

    private static final String TAG = "TUConnectionInformation";

    /**
     * Reading treated as invalid, just like Integer.MAX_VALUE, by getCellSignal and by the LTE
     * timing advance check in getSignalInfoAsBundle.
     */
    private static final int SIGNAL_MAX_VALUE = 268435455;
    private static String publicIpAddress = "0.0.0.0";
    /**
     * Local override set through setCheckIp; OR'ed with the updater's check-IP flag in
     * updatePublicIpAddress, so either one being true schedules the lookup.
     */
    private static boolean checkIP = false;

    /**
     * Package-private writer for the cached address; code outside this package can only read it
     * through getPublicIpAddress.
     */
    static void setPublicIpAddress(String ip) {
        publicIpAddress = ip;
    }

    public static String getPublicIpAddress() {
        return publicIpAddress;
    }

    /**
     * Maps TelephonyManager's current network type to TUConnectionTechnology; any type not matched
     * by a case falls back to UNKNOWN.
     */
    public static TUConnectionTechnology getMobileTechnology(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TUConnectionTechnology tech;
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                tech = TUConnectionTechnology.CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                tech = TUConnectionTechnology.EDGE;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                tech = TUConnectionTechnology.EVDO0;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                tech = TUConnectionTechnology.EVDOA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                tech = TUConnectionTechnology.EVDOB;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                tech = TUConnectionTechnology.GPRS;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                tech = TUConnectionTechnology.HSDPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                tech = TUConnectionTechnology.HSPA;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                tech = TUConnectionTechnology.HSUPA;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                tech = TUConnectionTechnology.IDEN;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                tech = TUConnectionTechnology.UMTS;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                tech = TUConnectionTechnology.EHRPD;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                tech = TUConnectionTechnology.HSPAP;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                tech = TUConnectionTechnology.LTE;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                tech = TUConnectionTechnology.XRTT;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                tech = TUConnectionTechnology.UNKNOWN;
                break;

            default:
                // GSM, IWLAN and TD_SCDMA are matched only on API 25 or higher, with the network
                // type read again; on older releases they become UNKNOWN like any other unlisted
                // type.
                if (Build.VERSION.SDK_INT >= 25) {
                    switch (tm.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            tech = TUConnectionTechnology.GSM;
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            tech = TUConnectionTechnology.IWLAN;
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            tech = TUConnectionTechnology.TD_SCDMA;
                            break;
                        default:
                            tech = TUConnectionTechnology.UNKNOWN;
                    }
                } else {
                    tech = TUConnectionTechnology.UNKNOWN;
                }
                break;
        }

        return tech;
    }

    /**
     * Returns the NetworkInfo subtype only when the active network is mobile and not Wi-Fi,
     * otherwise the default error code. Wi-Fi is checked first, so a device reporting Wi-Fi never
     * reaches the subtype read.
     */
    public static int getCellularConnectionType(Context context) {
        int info = TUException.getDefaultErrorCode();
        if (!isOnWifi(context)) {
            if (isOnMobile(context)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                info = netInfo.getSubtype();
            }
        }

        return info;
    }

    /**
     * Registered network operator name straight from TelephonyManager, with no permission check or
     * fallback value.
     */
    public static String getCurrentServiceProvider(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * Three outcomes: the SIM operator name when the SIM is ready, the error code as a string when
     * that name is null, and an empty string when the SIM is not ready.
     */
    public static String getSIMServiceProvider(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simOperatorName = manager.getSimOperatorName();
            if (simOperatorName != null) {
                return simOperatorName;
            } else {
                return String.valueOf(TUException.getDefaultErrorCode());
            }
        } else {
            return "";
        }
    }

    /**
     * Serving network MCC and MNC as a two-element array, index 0 the MCC and index 1 the MNC. The
     * first registered LTE, GSM, WCDMA or CDMA cell in getAllCellInfo supplies them; if either
     * still compares equal to the error code after normalizing, the network operator string or the
     * CDMA cell location is tried.
     */
    public static int[] getCurrentMCCandMNC(Context context) {
        int mcc_mnc[] = new int[]{
                TUException.getDefaultErrorCode(),
                TUException.getDefaultErrorCode()
        };
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Without location permission the cell list is skipped, and in the CDMA fallback the cell
        // location is skipped as well.
        boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);
        if (available) {
            List<CellInfo> cells = manager.getAllCellInfo();

            if (cells != null && cells.size() > 0) {
                for (CellInfo cell : cells) {
                    if (cell instanceof CellInfoLte && cell.isRegistered()) {
                        mcc_mnc[0] = ((CellInfoLte) cell)
                                .getCellIdentity()
                                .getMcc();
                        mcc_mnc[1] = ((CellInfoLte) cell)
                                .getCellIdentity()
                                .getMnc();
                        // The loop stops at the first registered cell of a handled type, so later
                        // cells in the list are ignored even when registered.
                        break;
                    } else if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                        mcc_mnc[0] = ((CellInfoGsm) cell)
                                .getCellIdentity()
                                .getMcc();
                        mcc_mnc[1] = ((CellInfoGsm) cell)
                                .getCellIdentity()
                                .getMnc();
                        break;
                    } else if (Build.VERSION.SDK_INT > 17 &&
                            cell instanceof CellInfoWcdma &&
                            cell.isRegistered()) {
                        // WCDMA cells are only handled above API 17; on API 17 such a cell matches
                        // no branch and the loop moves on.
                        mcc_mnc[0] = ((CellInfoWcdma) cell)
                                .getCellIdentity()
                                .getMcc();
                        mcc_mnc[1] = ((CellInfoWcdma) cell)
                                .getCellIdentity()
                                .getMnc();
                        break;
                    } else if (cell instanceof CellInfoCdma && cell.isRegistered()) {
                        // CDMA has no MCC; the system ID is reported in place of the MNC
                        mcc_mnc[0] = TUException.getDefaultTestNotPerformedCode();
                        mcc_mnc[1] = ((CellInfoCdma) cell)
                                .getCellIdentity()
                                .getSystemId();
                        break;
                    }
                }
            }
        }

        // Normalizing before the check below means any value that normalizeIfError turns into the
        // error code also triggers the fallback.
        mcc_mnc[0] = TUUtilityFunctions.normalizeIfError(mcc_mnc[0]);
        mcc_mnc[1] = TUUtilityFunctions.normalizeIfError(mcc_mnc[1]);

        // Fall back to the network operator or the CDMA cell location
        if (mcc_mnc[0] == TUException.getDefaultErrorCode() || mcc_mnc[1] == TUException.getDefaultErrorCode()) {
            try {
                String networkOperator = manager.getNetworkOperator();
                int phone_type = manager.getPhoneType();

                // CDMA phones get the not-performed code as MCC and the CdmaCellLocation system ID
                // as MNC; a null location leaves the MNC as it was.
                if (phone_type == TelephonyManager.PHONE_TYPE_CDMA) {
                    if (available) {
                        CdmaCellLocation celllocation = ((CdmaCellLocation) manager.getCellLocation());
                        mcc_mnc[0] = TUException.getDefaultTestNotPerformedCode();
                        if (celllocation != null) {
                            mcc_mnc[1] = celllocation.getSystemId();
                        }
                    }
                } else {
                    // The operator string is split after three characters: "12345" gives MCC 123
                    // and MNC 45. A null string or one shorter than four characters leaves both
                    // values unchanged.
                    if (networkOperator != null && networkOperator.length() >= 4) {
                        mcc_mnc[0] = Integer.parseInt(networkOperator.substring(0, 3));
                        mcc_mnc[1] = Integer.parseInt(networkOperator.substring(3));
                    }
                }
            } catch (Exception e) {

                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Get network MCCMNC exception: " + e.getMessage(), e);
                // Any failure, such as a non-numeric operator string making parseInt throw,
                // replaces both values with the error code.
                mcc_mnc = new int[]{
                        TUException.getDefaultErrorCode(),
                        TUException.getDefaultErrorCode()
                };
            }
        }

        // Normalized again because the fallback may have set values that have not passed through
        // normalizeIfError yet.
        mcc_mnc[0] = TUUtilityFunctions.normalizeIfError(mcc_mnc[0]);
        mcc_mnc[1] = TUUtilityFunctions.normalizeIfError(mcc_mnc[1]);

        return mcc_mnc;
    }

    /**
     * SIM home MCC and MNC, index 0 the MCC and index 1 the MNC. The resource Configuration values
     * are used first when both are non-zero, then replaced by the SIM operator string when the SIM
     * is ready and that string parses to two non-zero parts.
     */
    public static int[] getSIMMCCandMNC(Context context) {
        int[] mcc_mnc = new int[]{
                TUException.getDefaultErrorCode(),
                TUException.getDefaultErrorCode()
        };
        // Configuration reports 0 for an undefined MCC or MNC, which is why both must be non-zero
        // to be taken.
        int mcc = context.getResources().getConfiguration().mcc;
        int mnc = context.getResources().getConfiguration().mnc;

        TelephonyManager manager;
        String simOperator;

        try {
            if (mcc != 0 && mnc != 0) {
                mcc_mnc [0] = mcc;
                mcc_mnc [1] = mnc;
            }
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SIM that is not ready overrides even the Configuration values, setting both
            // entries to the not-performed code.
            if (manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                mcc_mnc[0] = TUException.getDefaultTestNotPerformedCode();
                mcc_mnc[1] = TUException.getDefaultTestNotPerformedCode();
            } else {
                simOperator = manager.getSimOperator();

                // Split like the network operator: "123456" gives 123 and 456. A three-character
                // string makes substring(3) empty, parseInt throws, and the catch below turns both
                // entries into the error code.
                if (simOperator != null && simOperator.length() >= 3) {
                    int sim_mcc = Integer.parseInt(simOperator.substring(0, 3));
                    int sim_mnc = Integer.parseInt(simOperator.substring(3));
                    // If either parsed part is zero, the Configuration values or error codes set
                    // above are kept.
                    if (sim_mcc != 0 && sim_mnc != 0) {
                        mcc_mnc[0] = sim_mcc;
                        mcc_mnc[1] = sim_mnc;
                    }
                }

            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get SIM MCC MNC exception: " + e.getMessage(), e);
            mcc_mnc = new int[]{
                    TUException.getDefaultErrorCode(),
                    TUException.getDefaultErrorCode()
            };
        }
        return mcc_mnc;
    }

    /**
     * Location area code of the serving cell. The legacy CellLocation is tried first; when that
     * normalizes to the error code, the first registered GSM, CDMA, WCDMA or LTE cell supplies its
     * LAC, network ID or TAC instead.
     */
    public static int getDeviceLac(Context context) {
        int lac;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);

        if (!available) {
            lac = TUException.getDefaultErrorCode();
        } else {
            lac = getLACFromCellLocation(manager);
            int lacNormalizedError = TUUtilityFunctions.normalizeIfError(lac);

            // The raw value is reset to the error code so that, if no registered cell matches, the
            // walk below leaves the error code in place.
            if (lacNormalizedError == TUException.getDefaultErrorCode()) {
                lac = TUException.getDefaultErrorCode();
                List<CellInfo> cells = manager.getAllCellInfo();
                if (cells != null && cells.size() > 0) {
                    for (CellInfo cell : cells) {
                        if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                            lac = ((CellInfoGsm) cell).getCellIdentity().getLac();
                            lacNormalizedError = TUUtilityFunctions.normalizeIfError(lac);
                            // A registered cell whose value normalizes to the error code falls
                            // back to CellLocation once more; every branch then ends the loop.
                            if (lacNormalizedError == TUException.getDefaultErrorCode()) {
                                lac = getLACFromCellLocation(manager);
                            }
                            break;
                        } else if (cell instanceof CellInfoCdma && cell.isRegistered()) {
                            lac = ((CellInfoCdma) cell).getCellIdentity().getNetworkId();
                            lacNormalizedError = TUUtilityFunctions.normalizeIfError(lac);
                            if (lacNormalizedError == TUException.getDefaultErrorCode()) {
                                lac = getLACFromCellLocation(manager);
                            }
                            break;
                        } else if (Build.VERSION.SDK_INT > 17 && cell instanceof CellInfoWcdma && cell.isRegistered()) {
                            lac = ((CellInfoWcdma) cell).getCellIdentity().getLac();
                            lacNormalizedError = TUUtilityFunctions.normalizeIfError(lac);
                            if (lacNormalizedError == TUException.getDefaultErrorCode()) {
                                lac = getLACFromCellLocation(manager);
                            }
                            break;
                        } else if (cell instanceof CellInfoLte && cell.isRegistered()) {
                            lac = ((CellInfoLte) cell).getCellIdentity().getTac();
                            lacNormalizedError = TUUtilityFunctions.normalizeIfError(lac);
                            if (lacNormalizedError == TUException.getDefaultErrorCode()) {
                                lac = getLACFromCellLocation(manager);
                            }
                            break;
                        }
                    }
                    // Normalized only on this path; with a null or empty cell list the error code
                    // set above is returned, and a usable CellLocation value is returned as read.
                    return TUUtilityFunctions.normalizeIfError(lac);
                }
            }
        }
        return lac;
    }

    /**
     * Cell ID of the serving cell, found the same way as the LAC: CellLocation first, then the
     * first registered cell, using the GSM or WCDMA CID, the CDMA base station ID or the LTE CI.
     */
    public static int getDeviceCellId(Context context) {
        int cellId;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);

        if (!available) {
            cellId = TUException.getDefaultErrorCode();
        } else {
            cellId = getCIDFromCellLocation(manager);
            int cellIdNormalizedError = TUUtilityFunctions.normalizeIfError(cellId);

            if (cellIdNormalizedError == TUException.getDefaultErrorCode()) {
                cellId = TUException.getDefaultErrorCode();
                List<CellInfo> cells = manager.getAllCellInfo();
                if (cells != null && cells.size() > 0) {
                    for (CellInfo cell : cells) {
                        if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                            cellId = ((CellInfoGsm) cell).getCellIdentity().getCid();
                            cellIdNormalizedError = TUUtilityFunctions.normalizeIfError(cellId);
                            if (cellIdNormalizedError == TUException.getDefaultErrorCode()) {
                                cellId = getCIDFromCellLocation(manager);
                            }
                            break;
                        } else if (cell instanceof CellInfoCdma && cell.isRegistered()) {
                            cellId = ((CellInfoCdma) cell).getCellIdentity().getBasestationId();
                            cellIdNormalizedError = TUUtilityFunctions.normalizeIfError(cellId);
                            if (cellIdNormalizedError == TUException.getDefaultErrorCode()) {
                                cellId = getCIDFromCellLocation(manager);
                            }
                            break;
                        } else if (Build.VERSION.SDK_INT > 17 && cell instanceof CellInfoWcdma && cell.isRegistered()) {
                            cellId = ((CellInfoWcdma) cell).getCellIdentity().getCid();
                            cellIdNormalizedError = TUUtilityFunctions.normalizeIfError(cellId);
                            if (cellIdNormalizedError == TUException.getDefaultErrorCode()) {
                                cellId = getCIDFromCellLocation(manager);
                            }
                            break;
                        } else if (cell instanceof CellInfoLte && cell.isRegistered()) {
                            cellId = ((CellInfoLte) cell).getCellIdentity().getCi();
                            cellIdNormalizedError = TUUtilityFunctions.normalizeIfError(cellId);
                            if (cellIdNormalizedError == TUException.getDefaultErrorCode()) {
                                cellId = getCIDFromCellLocation(manager);
                            }
                            break;
                        }
                    }
                    // Normalized only when the cell list was walked; the other paths return the
                    // raw CellLocation value or the error code.
                    return TUUtilityFunctions.normalizeIfError(cellId);
                }
            }
        }
        return cellId;
    }

    /**
     * LAC from the legacy CellLocation: the GSM LAC or the CDMA network ID; a null location or any
     * other location type yields the error code.
     */
    private static int getLACFromCellLocation(TelephonyManager manager) {
        int lac = TUException.getDefaultErrorCode();
        CellLocation cellLocation = manager.getCellLocation();

        if (cellLocation == null) {
            lac = TUException.getDefaultErrorCode();
        } else if (cellLocation instanceof GsmCellLocation) {
            lac = ((GsmCellLocation) cellLocation).getLac();
        } else if (cellLocation instanceof CdmaCellLocation) {
            lac = ((CdmaCellLocation) cellLocation).getNetworkId();
        }
        return lac;
    }

    /**
     * Cell ID from the legacy CellLocation: the GSM CID or the CDMA base station ID; a null
     * location or any other type yields the error code.
     */
    private static int getCIDFromCellLocation(TelephonyManager manager) {
        CellLocation cellLocation = manager.getCellLocation();
        int cid = TUException.getDefaultErrorCode();

        if (cellLocation == null) {
            cid = TUException.getDefaultErrorCode();
        } else if (cellLocation instanceof GsmCellLocation) {
            cid = ((GsmCellLocation) cellLocation).getCid();
        } else if (cellLocation instanceof CdmaCellLocation) {
            cid = ((CdmaCellLocation) cellLocation).getBaseStationId();
        }
        return cid;
    }

    /**
     * Radio channel number of the first registered cell: ARFCN for GSM, UARFCN for WCDMA, EARFCN
     * for LTE. Below API 24, without location permission, on CDMA or with no registered cell, the
     * not-performed code is returned.
     */
    public static int getRfcn(Context context) {
        int rfcn = TUException.getDefaultTestNotPerformedCode();

        if (Build.VERSION.SDK_INT >= 24) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);

            if (!available) {
                rfcn = TUException.getDefaultTestNotPerformedCode();
            } else {
                List<CellInfo> cells = tm.getAllCellInfo();

                if (cells != null && cells.size() > 0) {
                    for (CellInfo cell : cells) {
                        if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                            rfcn = ((CellInfoGsm) cell).getCellIdentity().getArfcn();
                            break;
                        } else if (cell instanceof CellInfoCdma && cell.isRegistered()) {
                            rfcn = TUException.getDefaultTestNotPerformedCode();
                            break;
                        } else if (cell instanceof CellInfoWcdma && cell.isRegistered()) {
                            rfcn = ((CellInfoWcdma) cell).getCellIdentity().getUarfcn();
                            break;
                        } else if (cell instanceof CellInfoLte && cell.isRegistered()) {
                            rfcn = ((CellInfoLte) cell).getCellIdentity().getEarfcn();
                            break;
                        }
                    }
                }
                // Integer.MAX_VALUE from a cell identity becomes the error code, separating an
                // unavailable reading from the cases that have no channel number at all.
                if (rfcn == Integer.MAX_VALUE) {
                    rfcn = TUException.getDefaultErrorCode();
                }
            }
        }
        return rfcn;
    }

    /**
     * BSSID of the connected access point. The error code as a string is returned when not on
     * Wi-Fi, when WifiManager or its connection info is null or when ACCESS_WIFI_STATE is denied;
     * a null BSSID from WifiInfo becomes an empty string.
     */
    public static String getDeviceBssid(Context context) {
        String bssid = String.valueOf(TUException.getDefaultErrorCode());

        try {
            if (isOnWifi(context)) {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    if (TUUtilityFunctions.advancedCheckforPermission(
                            context,
                            "android.permission.ACCESS_WIFI_STATE")) {
                        WifiInfo info = manager.getConnectionInfo();
                        if (info != null) {
                            bssid = info.getBSSID();
                        }
                    }
                }
            }
            if (bssid == null) {
                bssid = "";
            }
        } catch (Exception e) {
            // After an exception the value reached so far is returned, which is still the
            // error-code string unless the BSSID had already been read.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception during obtaining BSSID: " + e.getMessage(), e);
        }

        return bssid;
    }

    /**
     * BSIC of a registered GSM cell on API 24 and up: the not-performed code below API 24 or with
     * no registered GSM cell, the error code without location permission.
     */
    public static int getBSIC(Context context) {
        int bsic = TUException.getDefaultTestNotPerformedCode();

        if (Build.VERSION.SDK_INT >= 24) {
            boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);

            if (!available) {
                bsic = TUException.getDefaultErrorCode();
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                List<CellInfo> cells = manager.getAllCellInfo();
                if (cells != null && cells.size() > 0) {
                    // There is no break, so when several registered GSM cells are listed the BSIC
                    // of the last one is returned.
                    for (CellInfo cell : cells) {
                        if (cell instanceof CellInfoGsm && cell.isRegistered()) {
                            bsic = ((CellInfoGsm) cell).getCellIdentity().getBsic();
                        }
                    }
                }
            }
        }
        return bsic;
    }

    /**
     * SSID of the connected Wi-Fi network, or an empty string when not on Wi-Fi, without
     * ACCESS_WIFI_STATE, or when WifiManager or WifiInfo is null.
     */
    public static String getDeviceSsid(Context context) {
        String ssid = "";

        if (isOnWifi(context)) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (TUUtilityFunctions.advancedCheckforPermission(
                    context,
                    "android.permission.ACCESS_WIFI_STATE")) {
                if (manager == null) {
                    ssid = "";
                } else {
                    WifiInfo info = manager.getConnectionInfo();
                    if (info == null) {
                        ssid = "";
                    } else {
                        ssid = info.getSSID();
                        // Quotes are removed by dropping the first and last characters, so Home
                        // wrapped in double quotes comes back as Home.
                        if (ssid.startsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                    }
                }
            }
        }

        return ssid;
    }

    /**
     * Signal strength in dBm for the active link. On Wi-Fi it is WifiInfo's RSSI; on LTE it is
     * left as the error code; otherwise it comes from the cell list and, failing that, from the
     * SignalStrength cached by TU_PhoneStateListener. Any zero or positive result becomes the
     * error code.
     */
    public static int getDeviceRssi(Context context) {
        int rssi = TUException.getDefaultErrorCode();

        try {
            if (isOnWifi(context)) {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                if (TUUtilityFunctions.advancedCheckforPermission(
                        context,
                        "android.permission.ACCESS_WIFI_STATE")) {
                    rssi = manager.getConnectionInfo().getRssi();
                    if (rssi <= -127) {
                        // -127 and below is treated as an invalid RSSI while connected to WIFI
                        rssi = TUException.getDefaultErrorCode();
                    }
                }
                // The Wi-Fi path returns here, before the non-negative check at the end of the try
                // block.
                return rssi;
            } else if (Build.VERSION.SDK_INT >= 17) {
                SignalStrength signal = TU_PhoneStateListener.getCellularSignalStrength();

                // On LTE the error code is returned at once; getSignalInfoAsBundle derives its own
                // LTE value from RSRP and RSRQ.
                if (hasLTE(context)) {
                    return rssi;

                } else {

                    TUConnectionTechnology tech = getMobileTechnology(context);
                    List<CellInfo> cell_info = null;
                    if (TUUtilityFunctions.checkLocationPermissionAvailability(context)) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        cell_info = tm.getAllCellInfo();
                    }
                    if (cell_info != null) {
                        for (int i = 0; i < cell_info.size(); i++) {
                            CellInfo info = cell_info.get(i);

                            // The first entry is read even when unregistered, giving a value to
                            // fall back on; any later registered cell overwrites it and ends the
                            // loop.
                            if (i == 0 || info.isRegistered()) {
                                if (info instanceof CellInfoGsm) {
                                    rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                                } else if (info instanceof CellInfoCdma) {
                                    CellSignalStrengthCdma cdma_signal = ((CellInfoCdma) info).getCellSignalStrength();
                                    if (tech == TUConnectionTechnology.CDMA) {
                                        rssi = cdma_signal.getCdmaDbm();
                                    } else if (tech == TUConnectionTechnology.EVDO0 ||
                                            tech == TUConnectionTechnology.EVDOA ||
                                            tech == TUConnectionTechnology.EVDOB) {
                                        rssi = cdma_signal.getEvdoDbm();
                                    } else {
                                        rssi = cdma_signal.getDbm();
                                    }
                                    // A zero from the technology-specific CDMA or EVDO reading
                                    // falls back to the generic dBm of the same signal.
                                    if (rssi == 0) {
                                        rssi = cdma_signal.getDbm();
                                    }
                                } else if (Build.VERSION.SDK_INT > 17 && info instanceof CellInfoWcdma) {
                                    rssi = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                                    // WCDMA readings at or below -113 dBm are replaced by the
                                    // value computed from the GSM signal strength.
                                    if (rssi <= -113) {
                                        rssi = getGSMNetworkRSSI(signal);
                                    }
                                } else if (info instanceof CellInfoLte) {
                                    // Computed as RSRP + 17 - RSRQ from the cached SignalStrength:
                                    // RSRP -95 and RSRQ -10 give -95 + 17 + 10 = -68. A failed
                                    // lookup puts the error code into the sum.
                                    int asu = getCellSignal(signal, null, "getLteRsrp");
                                    rssi = getCellSignal(signal, null, "getLteRsrq");
                                    rssi = asu + 17 - rssi;
                                } else {
                                    if (Build.VERSION.SDK_INT == 17) {
                                        rssi = getGSMNetworkRSSI(signal);
                                    } else {
                                        // This is caught by the outer catch and logged; the method
                                        // then returns the value set before the throw, skipping
                                        // the final non-negative check.
                                        throw new Exception("Unknown type of cell signal! tech:" + getMobileTechnology(context).name());
                                    }
                                }
                                if (info.isRegistered()) {
                                    break;
                                }
                            }
                        }
                    }
                    // Still the error code after the cell list, because of no permission, no cells
                    // or no readable value: the cached SignalStrength is used by technology,
                    // unless it is null.
                    if (rssi == TUException.getDefaultErrorCode()) {
                        if (signal == null) {
                            return rssi;
                        }
                        // CDMA and EVDO readings go through getCellSignal, so Integer.MAX_VALUE or
                        // SIGNAL_MAX_VALUE comes back as the error code.
                        if (tech == TUConnectionTechnology.CDMA) {
                            rssi = getCellSignal(signal, null, "getCdmaDbm");
                        } else if (tech == TUConnectionTechnology.EVDO0 ||
                                tech == TUConnectionTechnology.EVDOA ||
                                tech == TUConnectionTechnology.EVDOB) {
                            rssi = getCellSignal(signal, null, "getEvdoDbm");
                        } else {
                            if (signal.isGsm()) {
                                rssi = getGSMNetworkRSSI(signal);
                            } else {
                                int cdma = signal.getCdmaDbm();
                                int evdo = signal.getEvdoDbm();
                                // For signals that are not GSM, the lower of the CDMA and EVDO dBm
                                // values is kept.
                                rssi = cdma < evdo ? cdma : evdo;
                            }
                        }
                    }
                }
            }
            // Zero or positive dBm is treated as invalid.
            if (rssi >= 0) {
                rssi = TUException.getDefaultErrorCode();
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error to retrieve RSSI: " + e.getMessage(), e);
        }

        return rssi;
    }

    /**
     * Calls a no-argument int getter by name through reflection: on lte when it is non-null,
     * otherwise on signal. Returns the error code when both are null, when no public method has
     * that name, when one of the caught exceptions is thrown, or when the value equals
     * Integer.MAX_VALUE or SIGNAL_MAX_VALUE.
     */
    private static int getCellSignal(SignalStrength signal, CellSignalStrengthLte lte, String method) {
        try {
            Method[] methods;
            if (lte == null && signal != null) {
                methods = SignalStrength.class.getMethods();
            } else if (lte != null) {
                methods = CellSignalStrengthLte.class.getMethods();
            } else {
                return TUException.getDefaultErrorCode();
            }

            // The first public method with a matching name is invoked; overloads are not told
            // apart.
            for (Method mthd : methods) {
                if (mthd.getName().equals(method)) {
                    int retval;
                    if (lte == null) {
                        retval = (Integer) mthd.invoke(signal);
                    } else {
                        retval = (Integer) mthd.invoke(lte);
                    }
                    if (retval != Integer.MAX_VALUE &&
                            retval != SIGNAL_MAX_VALUE) {
                        return retval;
                    } else {
                        return TUException.getDefaultErrorCode();
                    }
                }
            }
        } catch (SecurityException e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Get Cell Signal failed1: " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Get Cell Signal failed2: " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Get Cell Signal failed3: " + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Get Cell Signal failed4: " + e.getMessage(), e);
        }
        return TUException.getDefaultErrorCode();
    }

    /**
     * True only when getMobileTechnology reports LTE; whether Wi-Fi is active is not considered.
     */
    private static boolean hasLTE(Context context) {
        return getMobileTechnology(context) == TUConnectionTechnology.LTE;
    }

    /**
     * Signal strength of the first registered LTE cell, or null when not on LTE, without location
     * permission, below API 17, with no such cell, or after any exception.
     */
    private static CellSignalStrengthLte getLTESignal(Context context) {
        CellSignalStrengthLte lte = null;
        try {
            boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);

            if (hasLTE(context) && available) {
                if (Build.VERSION.SDK_INT >= 17) {
                    TelephonyManager info = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (info != null) {
                        // getAllCellInfo is called twice; the loop walks the list from the second
                        // call.
                        if (info.getAllCellInfo() != null) {
                            for (CellInfo single_info : info.getAllCellInfo()) {
                                if (single_info instanceof CellInfoLte &&
                                        single_info.isRegistered()) {
                                    lte = ((CellInfoLte) single_info).getCellSignalStrength();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error retrieve LTE signal: " + e.getMessage(), e);
        }
        return lte;
    }

    /**
     * Identity of the first registered LTE cell, found with the same checks as getLTESignal and
     * null in the same cases.
     */
    protected static CellIdentityLte getLTEIdentity(Context context) {
        CellIdentityLte lte = null;
        try {
            boolean available = TUUtilityFunctions.checkLocationPermissionAvailability(context);

            if (hasLTE(context) && available) {
                if (Build.VERSION.SDK_INT >= 17) {
                    TelephonyManager info = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (info != null) {
                        if (info.getAllCellInfo() != null) {
                            for (CellInfo single_info : info.getAllCellInfo()) {
                                if (single_info instanceof CellInfoLte &&
                                        single_info.isRegistered()) {
                                    lte = ((CellInfoLte) single_info).getCellIdentity();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error retrieve LTE cell identity: " + e.getMessage(), e);
        }
        return lte;
    }

    /**
     * Physical cell ID: the not-performed code when not on LTE, the error code when on LTE but no
     * registered LTE identity is found, otherwise the identity's PCI.
     */
    public static int getPCI(Context context) {
        int pci;
        boolean lte = hasLTE(context);

        if (lte) {
            CellIdentityLte ci = TUConnectionInformation.getLTEIdentity(context);
            pci = (ci == null ?
                    TUException.getDefaultErrorCode()
                    :
                    ci.getPci()
            );
        } else {
            pci = TUException.getDefaultTestNotPerformedCode();
        }
        return pci;
    }

    /**
     * Converts the GSM ASU to dBm as -113 + 2 * ASU, so ASU 15 gives -83. An ASU of 99, a signal
     * that is not GSM or a null signal leaves the error code.
     */
    private static int getGSMNetworkRSSI(SignalStrength signal) {
        int gsm_rssi;
        gsm_rssi = TUException.getDefaultErrorCode();
        if (signal != null) {
            int asu = signal.getGsmSignalStrength();
            if (asu != 99 &&
                    signal.isGsm()) {
                gsm_rssi = -113 + (asu * 2);
            }
        }
        return gsm_rssi;
    }

    /**
     * Frequency of the connected Wi-Fi network, or the error code. From API 21 it is WifiInfo's
     * frequency when positive; below that it is looked up in the scan results by the active BSSID,
     * which needs both location permission and ACCESS_WIFI_STATE.
     */
    public static int getCurrentConnectedWifiFrequency(Context context, WifiManager manager) {
        int frequency = TUException.getDefaultErrorCode();
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (info.getFrequency() > 0) {
                        frequency = info.getFrequency();
                    }
                } else {
                    if (TUUtilityFunctions.checkLocationPermissionAvailability(context)
                            && TUUtilityFunctions.advancedCheckforPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                        List<ScanResult> results = manager.getScanResults();
                        String active_bssid = info.getBSSID();
                        if (results != null && results.size() != 0 && active_bssid != null) {
                            for (int i = 0; i < results.size(); i++) {
                                if (active_bssid.equals(results.get(i).BSSID)) {
                                    if (results.get(i).frequency > 0) {
                                        frequency = results.get(i).frequency;
                                        // Stops at the first matching BSSID with a positive
                                        // frequency; a match with zero or negative frequency keeps
                                        // the search going.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return frequency;
    }

    public static void updatePublicIpAddress(Context context, int mode) {
        boolean checkIp = false;

        if (TUUpdaterFactory.getATuUpdater(context).getLatestCheckIPFlag()) {
            checkIp = true;
        }

        if (checkIp || checkIP) {
            PublicIpTask task = new PublicIpTask(mode, context);
            NetworkTaskScheduler.execute(task, "RETRIEVE_IP_ADDRESS");
        } else {
            publicIpAddress = "0.0.0.0";
            broadcastPublicIpAddress(context, false, mode);
        }
    }

    /**
     * Sets the override read by updatePublicIpAddress; it stays in force until set again.
     */
    public static void setCheckIp(boolean check) {
        checkIP = check;
    }

    /**
     * Sends the public IP result through LocalBroadcastManager, so only receivers inside this app
     * process get it. The intent carries the success flag and operating mode, not the address; a
     * null context sends nothing.
     */
    static void broadcastPublicIpAddress(Context context, boolean success, int operatingMode) {
        if (context != null) {
            Intent broadcast = new Intent();
            broadcast.setAction(BroadcastNames.getPublicIpAction());
            broadcast.putExtra(BroadcastNames.getPublicIpSuccessExtra(), success);
            broadcast.putExtra(BroadcastNames.getOperatingModeExtra(), operatingMode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
    }

    /**
     * When the updater enables connection-change reporting, the BSSID and SSID are read now on the
     * calling thread and handed to a ConnectionReportTask run by NetworkTaskScheduler.
     */
    static void reportConnectionDetails(Context context) {
        boolean report = TUUpdaterFactory.getATuUpdater(context).getLatestOnConnectionChangeReporting();
        if (report) {
            ConnectionReportTask task = new ConnectionReportTask(
                    TUConnectionInformation.getDeviceBssid(context),
                    TUConnectionInformation.getDeviceSsid(context),
                    context
            );
            NetworkTaskScheduler.execute(task, "CONNECTION_REPORTING");
        }
    }

    /**
     * True only when the active network has type TYPE_MOBILE and is connected; other mobile types
     * such as MOBILE_HIPRI, a null active network or any exception give false.
     */
    public static boolean isOnMobile(Context c) {
        boolean retVal = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (activeNetwork.isConnected()) {
                        retVal = true;
                    }
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error verify if on Mobile: " + e.getMessage(), e);
        }
        return retVal;
    }

    /**
     * Same check as isOnMobile for TYPE_WIFI; WiMAX does not count here, unlike in
     * getConnectivityState.
     */
    public static boolean isOnWifi(Context c) {
        boolean retVal = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (activeNetwork.isConnected()) {
                        retVal = true;
                    }
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error recognize if on WIFI connection: " + e.getMessage(), e);
        }
        return retVal;
    }

    /**
     * Classifies the active network: Wi-Fi and WiMAX as Wifi, the mobile types as Mobile, each
     * with a roaming variant from isRoaming; Ethernet as Unknown; no network, an exception reading
     * it, or any other type as None.
     */
    public static TUConnectivityState getConnectivityState(Context pContext) {
        TUConnectivityState state;
        ConnectivityManager connMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        try {
            networkInfo = connMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            return TUConnectivityState.None;
        }
        if (networkInfo == null) {
            state = TUConnectivityState.None;

        } else {
            boolean isRoaming = networkInfo.isRoaming();
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    state = !isRoaming ? TUConnectivityState.Wifi : TUConnectivityState.WifiRoaming;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    state = !isRoaming ? TUConnectivityState.Mobile : TUConnectivityState.MobileRoaming;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    state = TUConnectivityState.Unknown;
                    break;
                default:
                    state = TUConnectivityState.None;
                    break;
            }
        }

        return state;
    }

    /**
     * Collects Wi-Fi link speed, RSSI and LTE metrics into one Bundle. Values not measured keep
     * the not-performed code and failed reads become the error code; on LTE and not on Wi-Fi, RSSI
     * is replaced by 17 + RSRP - RSRQ when both are known.
     */
    public static Bundle getSignalInfoAsBundle(Context context, WifiManager manager) {
        // Init all the integer variables
        int wifiSpeed;
        int RSSI;
        int lteCapabilityPresent = TUException.getDefaultTestNotPerformedCode();
        int lteRsrq = TUException.getDefaultTestNotPerformedCode();
        int lteRssnr = TUException.getDefaultTestNotPerformedCode();
        int lteCqi = TUException.getDefaultTestNotPerformedCode();
        int lteTimingAdvance = TUException.getDefaultTestNotPerformedCode();
        boolean onWifi = false;

        // Get the WIFI speed if permission is available
        boolean permission = TUUtilityFunctions.advancedCheckforPermission(
                context,
                "android.permission.ACCESS_WIFI_STATE");
        if (permission) {
            // onWifi is only set when the permission is granted; without it onWifi stays false and
            // the LTE block below can run even while on Wi-Fi.
            onWifi = isOnWifi(context);
            if (onWifi && manager != null) {
                WifiInfo info = manager.getConnectionInfo();
                // A null WifiInfo is mapped to -1 as well, so both it and an unknown link speed of
                // -1 become the error code.
                wifiSpeed = (info != null ? info.getLinkSpeed() : -1);
                if (wifiSpeed == -1) {
                    wifiSpeed = TUException.getDefaultErrorCode();
                }
            } else {
                wifiSpeed = TUException.getDefaultTestNotPerformedCode();
            }
        } else {
            wifiSpeed = TUException.getDefaultTestNotPerformedCode();
        }

        // Get the RSSI. If it is -Integer.MAX_VALUE or Integer.MAX_VALUE then set to ErrorCode.
        RSSI = TUConnectionInformation.getDeviceRssi(context);
        if (RSSI == -(Integer.MAX_VALUE) ||
                RSSI == Integer.MAX_VALUE) {
            RSSI = TUException.getDefaultErrorCode();
        }

        // Get the LTE related items. If there was an error retrieving the values, then set to
        // default_error_code.
        if (hasLTE(context) && !onWifi) {
            SignalStrength signalStrength = TU_PhoneStateListener.getCellularSignalStrength();
            CellSignalStrengthLte lte = TUConnectionInformation.getLTESignal(context);
            // RSRP comes from the cached SignalStrength first, and from the registered LTE cell's
            // dBm when that lookup fails.
            lteCapabilityPresent = getCellSignal(signalStrength, null, "getLteRsrp");
            if (lteCapabilityPresent == TUException.getDefaultErrorCode() &&
                    lte != null) {
                lteCapabilityPresent = lte.getDbm();
            }
            lteRsrq = getCellSignal(signalStrength, null, "getLteRsrq");
            if (lteRsrq == TUException.getDefaultErrorCode()) {
                // Fallback to getRsrq by reflection on the LTE cell; when lte is null
                // getCellSignal invokes the name on signalStrength instead.
                lteRsrq = getCellSignal(signalStrength, lte, "getRsrq");
            }
            lteRssnr = getCellSignal(signalStrength, null, "getLteRssnr");
            // An RSSNR of -200 is treated like the error code and retried from the LTE cell; a 300
            // from either source then becomes the error code.
            if (lteRssnr == TUException.getDefaultErrorCode() ||
                    lteRssnr == -200) {
                lteRssnr = getCellSignal(signalStrength, lte, "getRssnr");
            }
            if (lteRssnr == 300) {
                lteRssnr = TUException.getDefaultErrorCode();
            }
            lteCqi = getCellSignal(signalStrength, null, "getLteCqi");
            // CQI is kept only from 1 to 15; anything outside that range becomes the error code.
            if (lteCqi <= 0 || lteCqi > 15) {
                lteCqi = TUException.getDefaultErrorCode();
            }
            // Timing advance comes only from the LTE cell; with no cell it stays the not-performed
            // code.
            if (lte != null) {
                lteTimingAdvance = lte.getTimingAdvance();
            }
            if (lteTimingAdvance == Integer.MAX_VALUE ||
                    lteTimingAdvance == SIGNAL_MAX_VALUE) {
                lteTimingAdvance = TUException.getDefaultErrorCode();
            }
            // Example: RSRP -100 and RSRQ -12 give RSSI 17 - 100 + 12 = -71, replacing the
            // getDeviceRssi result; otherwise RSSI keeps that result.
            if (lteCapabilityPresent != TUException.getDefaultErrorCode() &&
                    lteRsrq != TUException.getDefaultErrorCode()) {
                RSSI = 17 + lteCapabilityPresent - lteRsrq;
            }
        }

        // Next place items in a bundle
        Bundle bundle = new Bundle();
        // Every value is stored as an int under a BroadcastNames key, including the not-performed
        // and error codes.
        bundle.putInt(BroadcastNames.getWifiLinkSpeedKey(), wifiSpeed);
        bundle.putInt(BroadcastNames.getRssiKey(), RSSI);
        bundle.putInt(BroadcastNames.getLteRsrpKey(), lteCapabilityPresent);
        bundle.putInt(BroadcastNames.getLteRsrqKey(), lteRsrq);
        bundle.putInt(BroadcastNames.getLteRssnrKey(), lteRssnr);
        bundle.putInt(BroadcastNames.getLteCqiKey(), lteCqi);
        bundle.putInt(BroadcastNames.getLteTimingAdvanceKey(), lteTimingAdvance);

        return bundle;
    }
}
