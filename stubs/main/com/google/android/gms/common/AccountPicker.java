// Stand-in for Google Play services (com.google.android.gms.common): the account chooser intent,
// handed on to Android's own chooser, which takes the same arguments.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unlike Play services' own chooser, this stub hands every argument to Android's
 * AccountManager.newChooseAccountIntent, so the system chooser runs instead.
 */
public final class AccountPicker {
    private AccountPicker() {
    }

    @SuppressWarnings("deprecation")
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        Log.d("GooglePlayServices", "newChooseAccountIntent types=" + Arrays.toString(allowableAccountTypes));
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType,
                addAccountRequiredFeatures, addAccountOptions);
    }
}
