package com.google.android.gms.plus;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.plus.internal.PlusClient;
import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.model.Person;
import com.google.android.gms.plus.model.PersonBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Google+, run in-process: the people are the device's Google accounts, the account
 * is the one the Plus API client's session acts for.
 */
public final class Plus {
	/** The Plus API, whose client PlusClientBuilder builds. */
	public static final Api<PlusOptions> API = new Api<PlusOptions>(new PlusClientBuilder());
	/** The Plus login scope. */
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	static String accountName(GoogleApiClient client) {
		PlusClient plus = (PlusClient) client.getClient(API);
		return plus == null ? null : plus.getSession().getAccountName();
	}

	public static final class People implements PlusApi {
		/** The signed-in person. */
		@Override
		public Person getCurrentPerson(GoogleApiClient client) {
			String account = accountName(client);
			return account == null ? null : PersonEntity.ofAccount(account);
		}

		/** The people with the ids among the device's accounts; other ids are left out. */
		@Override
		public PendingResult<LoadPeopleResult> loadPeople(GoogleApiClient client, Collection<String> personIds) {
			List<Person> people = new ArrayList<Person>();
			for (String id : personIds) {
				String account = Accounts.withId(client.getContext(), id);
				if (account != null) {
					people.add(PersonEntity.ofAccount(account));
				}
			}
			final Status status = new Status(0);
			final PersonBuffer buffer = new PersonBuffer(people);
			return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
				@Override
				public Status getStatus() {
					return status;
				}

				@Override
				public PersonBuffer getPersonBuffer() {
					return buffer;
				}

				@Override
				public void release() {
					buffer.release();
				}
			});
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
	}
}
