/*
 * Makes a time-based one-time code: a key built from a fixed prefix plus the caller's seed signs a
 * 12-byte counter block with HmacSHA512. Six bytes of the result, picked by an offset, come back
 * as hex; getOtp only forwards to makeOtp, which calls getHmac.
 */
package com.ralvivo.bdetectorsdk.network;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class TotpGenerator {

    public static String getOtp(String seed) throws InvalidKeyException, NoSuchAlgorithmException{
        return makeOtp(seed);
    }

    private static String makeOtp(String seed) throws NoSuchAlgorithmException,InvalidKeyException{
        String serverPrefix="SERVER_PREFIX_PLACEHOLDER";
        int period=60;
        int offsetFromEnd=2;
        byte[] secretKey=(serverPrefix+seed).getBytes(StandardCharsets.UTF_8);
        // The counter steps once every 60 s: at 120,000 ms since the epoch it is 120000 / 60000 =
        // 2, so every call within the same minute gives the same code.
        int counter=(int) (System.currentTimeMillis()/(period*1000));
        //int 시프트는 5비트로 마스킹되므로 4~7번 바이트에 counter가 빅엔디언으로 기록됨
        byte[] counterBytes=new byte[12];
        counterBytes[4]=(byte)((counter>>56)&0xFF);
        counterBytes[5]=(byte)((counter>>48)&0xFF);
        counterBytes[6]=(byte)((counter>>40)&0xFF);
        counterBytes[7]=(byte)((counter>>32)&0xFF);
        byte[] hmacResultByte=getHmac(secretKey,counterBytes,"HmacSHA512");
        // The low four bits of the second-to-last of the 64 HMAC bytes give an offset from 0 to
        // 15, so the slice ends by byte 21 and the result is always 12 hex characters.
        int offset=hmacResultByte[hmacResultByte.length - offsetFromEnd] &0xf;
        byte[] offsetTo6Byte=Arrays.copyOfRange(hmacResultByte,offset,offset+6);


        return Hex.encodeHexString(offsetTo6Byte);
    }




    private static byte[] getHmac(byte[] secret, byte[] data, String algorithm) throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec secretKey=new SecretKeySpec(secret,algorithm);
        Mac hasher=Mac.getInstance(algorithm);
        hasher.init(secretKey);
        return hasher.doFinal(data);
    }
}
