package ch.ethz.toolbox.device.osx

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.PointerByReference

/**
 * Represents a library for interacting with the macOS security framework using JNA.
 */
interface SecurityLibrary : Library {
    /**
     * Find a generic password for a given service and account.
     *
     * @param keychainOrArray The keychain or array of keychains to search. Can be null.
     * @param serviceNameLength The length of the service name.
     * @param serviceName The name of the service.
     * @param accountNameLength The length of the account name.
     * @param accountName The name of the account.
     * @param passwordLength The length of the password.
     * @param passwordData The password data.
     * @param itemRef The reference to the keychain item. Can be null.
     * @return The status code indicating the success or failure of the operation.
     */
    fun SecKeychainFindGenericPassword(
        keychainOrArray: Pointer?,
        serviceNameLength: Int,
        serviceName: String,
        accountNameLength: Int,
        accountName: String,
        passwordLength: IntByReference,
        passwordData: PointerByReference,
        itemRef: Pointer?
    ): Int

    /**
     * Adds a generic password to a keychain.
     *
     * @param keychain The keychain to add the password to. Can be null.
     * @param serviceNameLength The length of the service name.
     * @param serviceName The service name.
     * @param accountNameLength The length of the account name.
     * @param accountName The account name.
     * @param passwordLength The length of the password.
     * @param passwordData The password data.
     * @param itemRef The item reference. Can be null.
     * @return The status code of the operation.
     */
    fun SecKeychainAddGenericPassword(
        keychain: Pointer?,
        serviceNameLength: Int,
        serviceName: String,
        accountNameLength: Int,
        accountName: String,
        passwordLength: Int,
        passwordData: String,
        itemRef: Pointer?
    ): Int

    /**
     * Frees the content of a Keychain item.
     *
     * @param attrList Pointer to the attribute list. Can be null.
     * @param data Pointer to the data to be freed. Can be null.
     */
    fun SecKeychainItemFreeContent(
        attrList: Pointer?,
        data: Pointer?
    )

    /**
     * JNA loads the Security framework by name when the companion is first used, and it binds each
     * method to the C function of the same name, so the names must match exactly. The length
     * arguments are byte counts of the encoded strings. A status of 0 means success. Password data
     * returned by a find call must be released with SecKeychainItemFreeContent(null, data).
     */
    companion object {
        /**
         * The instance of the SecurityLibrary.
         */
        val INSTANCE: SecurityLibrary = Native.load("Security", SecurityLibrary::class.java)
    }
}
