/*
 * On the answer broadcast, hashes the first signature of the package, encodes the hash with
 * CryptoUtils.encrypt and compares it with a stored value. A mismatch sends a notice broadcast
 * through the verifier's context. The verifier's handler receives message 1 when the check ends,
 * or earlier when the package or the encoded hash cannot be obtained.
 */
package com.elrilia.nextlauncher.crypto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

class SignatureReceiver extends BroadcastReceiver {
	final SignatureVerifier verifier;

	SignatureReceiver(SignatureVerifier verifier) {
		this.verifier = verifier;
	}

	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("com.elrilia.nextlauncher.functional.answer"))
			return;

		PackageManager packagemanager = context.getPackageManager();
		Signature[] signatures = null;
		try {
			signatures = packagemanager.getPackageInfo("com.elrilia.nextlauncher",
					64).signatures;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.verifier.handler.sendEmptyMessage(1);
			return;
		}
		String rsign = null;
		if (signatures.length > 0) {
			rsign = CryptoUtils.md5(signatures[0].toCharsString());
			rsign = CryptoUtils.encrypt(rsign, "XOR_KEY_PLACEHOLDER");
			// A null or empty result stops before the comparison, still signalling the handler.
			if (TextUtils.isEmpty(rsign)) {
				this.verifier.handler.sendEmptyMessage(1);
				return;
			}
		}

		boolean signatureMatches = rsign
				.equals("WF9bD1gJW1NYCVpYW1lcD1JeDlpbXV8IXV8JXlJaCls=");
		if (!signatureMatches) {
			Intent notice = new Intent(
					"com.elrilia.nextlauncher.functional.not");

			this.verifier.context.sendBroadcast(notice);
		}

		this.verifier.handler.sendEmptyMessage(1);
	}
}
