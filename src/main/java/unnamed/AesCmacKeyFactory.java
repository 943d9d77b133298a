/*
 * Builds and checks AES-CMAC keys from key-format messages. validateKeyFormat checks a format's
 * parameters and size through AesCmacKeyTypeManager. createKey fills a fresh key with that many
 * random bytes and copies in the format's parameters. parseKeyFormat reads a format from
 * serialized bytes, and keyFormats offers three named ready-made formats.
 */
package unnamed;

import com.google.android.gms.internal.ads.mb;
import com.google.android.gms.internal.ads.p6;
import com.google.android.gms.internal.ads.q6;
import com.google.android.gms.internal.ads.s6;
import com.google.android.gms.internal.ads.t6;
import com.google.android.gms.internal.ads.v6;
import com.google.android.gms.internal.ads.w6;
import com.google.android.gms.internal.ads.ya;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class AesCmacKeyFactory extends KeyFactoryBase {
    /**
     * The manager argument is not kept; only the class reaches the base.
     */
    AesCmacKeyFactory(AesCmacKeyTypeManager manager, Class cls) {
        super(cls);
    }

    @Override
    public final ProtoMessage createKey(ProtoMessage message) {
        t6 keyFormat = (t6) message;
        p6 keyBuilder = q6.N();
        keyBuilder.o(0);
        // The byte count is the format's M(), the same value validateSize checks; no check happens
        // here.
        byte[] b = RandomBytes.generate(keyFormat.M());
        keyBuilder.m(com.google.android.gms.internal.ads.ya.H(b, 0, b.length));
        keyBuilder.n(keyFormat.Q());
        return (q6) keyBuilder.h();
    }

    @Override
    public final ProtoMessage parseKeyFormat(ya byteString) {
        return t6.P(byteString, mb.a());
    }

    @Override
    public final Map keyFormats() {
        // All three entries are built the same way, with 32 and parameters holding 16. Only the
        // second KeyFormatEntry argument differs: 1 for the two CMAC names and 3 for the RAW one.
        // The result is wrapped unmodifiable, so callers cannot add formats.
        HashMap hashMap = new HashMap();
        s6 formatBuilder = t6.N();
        formatBuilder.m(32);
        v6 paramsBuilder = w6.N();
        paramsBuilder.m(16);
        formatBuilder.n((w6) paramsBuilder.h());
        hashMap.put("AES_CMAC", new KeyFormatEntry((t6) formatBuilder.h(), 1));
        s6 formatBuilder2 = t6.N();
        formatBuilder2.m(32);
        v6 paramsBuilder2 = w6.N();
        paramsBuilder2.m(16);
        formatBuilder2.n((w6) paramsBuilder2.h());
        hashMap.put("AES256_CMAC", new KeyFormatEntry((t6) formatBuilder2.h(), 1));
        s6 formatBuilder3 = t6.N();
        formatBuilder3.m(32);
        v6 paramsBuilder3 = w6.N();
        paramsBuilder3.m(16);
        formatBuilder3.n((w6) paramsBuilder3.h());
        hashMap.put("AES256_CMAC_RAW", new KeyFormatEntry((t6) formatBuilder3.h(), 3));
        return Collections.unmodifiableMap(hashMap);
    }

    @Override
    public final void validateKeyFormat(ProtoMessage message) throws GeneralSecurityException {
        t6 keyFormat = (t6) message;
        AesCmacKeyTypeManager.validateParams(keyFormat.Q());
        AesCmacKeyTypeManager.validateSize(keyFormat.M());
    }
}
