// Stand-in for the app's backend (the real one cannot be had): the accounts, profiles and tokens
// that StubServer keeps in memory.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Accounts (email and password, user name, profile fields), the profile each account or guest
 * device owns, and the refresh and access tokens issued for them. Every method is synchronized:
 * the server answers on several threads.
 */
final class Accounts {

    /** What a token speaks for: a signed-in account's profile or a guest device's. */
    static final class Profile {
        final String id;
        final Account account;
        JsonObject userData = new JsonObject();

        Profile(String id, Account account) {
            this.id = id;
            this.account = account;
        }
    }

    static final class Account {
        String email;
        String userName;
        String firstName;
        String lastName;
        String gender;
        String dob;
        boolean optInPromotions;
        boolean verified;
        /** The uploaded profile picture and its media type, or null. */
        byte[] image;
        String imageType;
        /** Counts the uploads, so each picture gets its own URL. */
        int imageVersion;
        private String salt;
        private String passwordHash;
        Profile profile;

        boolean checkPassword(String password) {
            return password != null && hash(salt, password).equals(passwordHash);
        }

        void setPassword(String password, String newSalt) {
            salt = newSalt;
            passwordHash = hash(salt, password);
        }
    }

    static final class Token {
        final String value;
        final Profile profile;
        final String deviceId;
        /** Absolute, in epoch seconds. */
        final long expiresAt;
        final Float latitude;
        final Float longitude;
        /** True for a token issued by the geo check. */
        final boolean geo;

        Token(String value, Profile profile, String deviceId, long expiresAt, Float latitude,
                Float longitude, boolean geo) {
            this.value = value;
            this.profile = profile;
            this.deviceId = deviceId;
            this.expiresAt = expiresAt;
            this.latitude = latitude;
            this.longitude = longitude;
            this.geo = geo;
        }

        boolean isExpired(long nowSeconds) {
            return nowSeconds >= expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byUserName = new HashMap<>();
    private final Map<String, Profile> guestsByDevice = new HashMap<>();
    private final Map<String, Profile> refreshTokens = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private int nextProfileNumber = 1;

    synchronized Account add(String email, String password, String userName, String profileId) {
        Account account = new Account();
        account.email = email;
        account.userName = userName;
        account.setPassword(password, newSecret(""));
        account.profile = new Profile(profileId != null ? profileId : "user-" + nextProfileNumber++,
                account);
        byEmail.put(key(email), account);
        byUserName.put(key(userName), account);
        return account;
    }

    synchronized Account byEmail(String email) {
        return email == null ? null : byEmail.get(key(email));
    }

    synchronized Account byUserName(String userName) {
        return userName == null ? null : byUserName.get(key(userName));
    }

    /** Taken by an account other than except; names compare ignoring case. */
    synchronized boolean isUserNameTaken(String userName, Account except) {
        Account owner = byUserName(userName);
        return owner != null && owner != except;
    }

    synchronized boolean isEmailTaken(String email, Account except) {
        Account owner = byEmail(email);
        return owner != null && owner != except;
    }

    /** Free names made from the wanted one by appending a number, e.g. viewer1, viewer2. */
    synchronized List<String> suggestUserNames(String wanted, int count) {
        String stem = wanted.replaceAll("[0-9]+$", "");
        if (stem.isEmpty()) {
            stem = "user";
        }
        List<String> names = new ArrayList<>();
        for (int n = 1; names.size() < count; n++) {
            String candidate = stem + n;
            if (!byUserName.containsKey(key(candidate))) {
                names.add(candidate);
            }
        }
        return names;
    }

    synchronized void changeUserName(Account account, String userName) {
        byUserName.remove(key(account.userName));
        account.userName = userName;
        byUserName.put(key(userName), account);
    }

    synchronized void changeEmail(Account account, String email) {
        byEmail.remove(key(account.email));
        account.email = email;
        byEmail.put(key(email), account);
    }

    synchronized void changePassword(Account account, String password) {
        account.setPassword(password, newSecret(""));
    }

    /**
     * Forgets the account: its email and user name are free again, and the tokens issued for its
     * profile are refused from now on.
     */
    synchronized void remove(Account account) {
        byEmail.remove(key(account.email));
        byUserName.remove(key(account.userName));
        refreshTokens.values().removeIf(profile -> profile == account.profile);
        accessTokens.values().removeIf(token -> token.profile == account.profile);
    }

    /** The guest profile of a device; a device without an id gets a fresh one each time. */
    synchronized Profile guest(String deviceId) {
        Profile profile = deviceId == null ? null : guestsByDevice.get(deviceId);
        if (profile == null) {
            profile = new Profile("guest-" + nextProfileNumber++, null);
            if (deviceId != null) {
                guestsByDevice.put(deviceId, profile);
            }
        }
        return profile;
    }

    synchronized String issueRefreshToken(Profile profile) {
        String token = newSecret("rt-");
        refreshTokens.put(token, profile);
        return token;
    }

    synchronized Profile profileOfRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    synchronized Token issueAccessToken(Profile profile, String deviceId, long expiresAt,
            Float latitude, Float longitude, boolean geo) {
        Token token = new Token(newSecret("at-"), profile, deviceId, expiresAt, latitude, longitude,
                geo);
        accessTokens.put(token.value, token);
        return token;
    }

    synchronized Token accessToken(String value) {
        return value == null ? null : accessTokens.get(value);
    }

    /** The profile with the id, an account's or a guest's, or null. */
    synchronized Profile profile(String id) {
        for (Account account : byEmail.values()) {
            if (account.profile.id.equals(id)) {
                return account.profile;
            }
        }
        for (Profile guest : guestsByDevice.values()) {
            if (guest.id.equals(id)) {
                return guest;
            }
        }
        return null;
    }

    /** Forgets every access token issued, as a server restart would; refresh tokens stay. */
    synchronized void revokeAccessTokens() {
        accessTokens.clear();
    }

    private String newSecret(String prefix) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder(prefix);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static String key(String value) {
        return value.trim().toLowerCase(Locale.US);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
