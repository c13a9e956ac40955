package com.google.android.gms.plus;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.plus.a.a.k;
import com.google.android.gms.plus.internal.PlusClient;
import com.google.android.gms.plus.model.Person;
import com.google.android.gms.plus.model.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Google+, run in-process: the people are the device's Google accounts, the account
 * is the one the Plus API client's session acts for.
 */
public final class e {
	/** The Plus API, whose client PlusClientBuilder builds. */
	public static final Api<PlusOptions> c = new Api<PlusOptions>(new PlusClientBuilder());
	/** The Plus login scope. */
	public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People g = new People();
	public static final Account h = new Account();

	private e() {
	}

	static String accountName(GoogleApiClient client) {
		PlusClient plus = (PlusClient) client.getClient(c);
		return plus == null ? null : plus.getSession().getAccountName();
	}

	public static final class People implements PlusApi {
		/** The signed-in person. */
		@Override
		public Person getAccountApi(GoogleApiClient client) {
			String account = accountName(client);
			return account == null ? null : a_2.ofAccount(account);
		}

		/** The people with the ids among the device's accounts; other ids are left out. */
		@Override
		public PendingResult<LoadPeopleResult> loadPeople(GoogleApiClient client, Collection<String> personIds) {
			List<a_2> people = new ArrayList<a_2>();
			for (String id : personIds) {
				String account = Accounts.withId(client.getContext(), id);
				if (account != null) {
					people.add(a_2.ofAccount(account));
				}
			}
			return new PendingResult<LoadPeopleResult>(new d(new Status(0), new k(people)));
		}

		public a_2 a(GoogleApiClient client) {
			return (a_2) getAccountApi(client);
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public PendingResult<d> a(GoogleApiClient client, Collection<String> personIds) {
			return (PendingResult) loadPeople(client, personIds);
		}
	}

	public static final class Account implements PlusAccountApi {
		/** Signs out and forgets the account's tokens. */
		@Override
		public void revokeAccess(GoogleApiClient client) {
			GoogleAuthUtil.revoke(client.getContext(), accountName(client));
			Accounts.signOut(client.getContext(), accountName(client));
		}

		/** Signs out. */
		@Override
		public PendingResult<Status> clearDefaultAccount(GoogleApiClient client) {
			Accounts.signOut(client.getContext(), accountName(client));
			return new PendingResult<Status>(new Status(0));
		}

		@Override
		public String getAccountName(GoogleApiClient client) {
			return accountName(client);
		}

		public PendingResult<Status> a(GoogleApiClient client) {
			return clearDefaultAccount(client);
		}

		public void b(GoogleApiClient client) {
			revokeAccess(client);
		}

		public String c(GoogleApiClient client) {
			return getAccountName(client);
		}
	}
}
