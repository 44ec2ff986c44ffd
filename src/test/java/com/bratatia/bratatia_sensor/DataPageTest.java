/*
 * Robolectric tests of the data page that ActivityMain opens. They cover scanning for and
 * connecting to the rider's sensor, decoding 20-byte packets into the values on screen, uploading
 * each reading, and keeping readings in LocalDB when the server refuses them or can't be reached.
 * They also cover the control session's coordinates and logout. Callbacks that a phone delivers on
 * binder threads go through offMain, and the main looper is idled before views are read.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.bratatia_sensor.local_db.LocalDB;
import com.bratatia.bratatia_sensor.local_db.SensorData;
import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

public class DataPageTest extends StandInTest {
    /**
     * MAC address of the rider's registered sensor. Tests pass it to loggedIn so the page connects
     * only to this device.
     */
    private static final String SENSOR = "00:11:22:33:44:55";
    private static final UUID FFE4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, which the page writes to turn
     * on notifications from ffe4.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private ActivityMain main;

    /**
     * Enables the shadow adapter before the activity starts so the page can scan. It then waits
     * until the rider's appUse on the server is "Y" before the test goes on.
     */
    private void openDataPage(StandInServer.Rider rider) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        until(() -> "Y".equals(rider.appUse));
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static void scan(BluetoothDevice device) {
        // Delivers one advertisement, with RSSI -50 and an empty scan record, to the page's LE
        // scan callback.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
    }

    private static List<BluetoothGatt> gatts(String address) {
        // The GATT connections the page opened to that address. An empty list means it didn't
        // connect.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).getBluetoothGatts();
    }

    private static int light(ActivityMain main, int id) {
        // Compares drawables by the resource id they were created from, so tests can tell light_on
        // from light_off.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** How many readings wait in the local database. */
    private static int saved(LocalDB db) {
        try {
            // Room rejects queries on the main thread, so the count runs through offMain. Checked
            // exceptions become AssertionError so saved can sit inside until lambdas.
            return offMain(() -> db.sensorDataDao().getAll()).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A 20-byte packet: 0x55, 0x61, then nine little-endian 16-bit raw values. */
    private static byte[] packet(byte kind, int... raw) {
        byte[] bytes = new byte[20];
        bytes[0] = 0x55;
        // The second byte is the packet kind. Tests use 0x61 for readings and 0x62 to show that
        // other kinds are ignored.
        bytes[1] = kind;
        for (int i = 0; i < 9; i++) {
            // Low byte first. -2048 is 0xF800, so it is written as 0x00 then 0xF8, because the
            // shift keeps the sign.
            bytes[2 + 2 * i] = (byte) raw[i];
            bytes[3 + 2 * i] = (byte) (raw[i] >> 8);
        }
        return bytes;
    }

    /** Connects the saved sensor and lets it send one packet from ffe4, on a binder thread as a phone does. */
    private BluetoothGattCharacteristic connectAndSend(byte[] packet) throws Exception {
        // The GATT object and its callback exist only after the page connects, so the scan comes
        // first.
        scan(device(SENSOR, "GOGOSAFE-A1"));
        BluetoothGatt gatt = gatts(SENSOR).get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(FFE4, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, 0));
        service.addCharacteristic(characteristic);
        // Registered before onServicesDiscovered so the page finds ffe0 and ffe4 when it looks at
        // the services.
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        // All four calls run on one non-main thread in the order a phone reports them: connected,
        // services found, then the changed value.
        offMain(() -> {
            callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
            characteristic.setValue(packet);
            callback.onCharacteristicChanged(gatt, characteristic);
            return null;
        });
        // Views change on the main thread only: nothing shows until its looper runs.
        assertEquals(R.drawable.light_off, light(main, R.id.sensorConnectStateImage));
        assertEquals("", text(R.id.accelerometerX));
        ShadowLooper.idleMainLooper();
        return characteristic;
    }

    /**
     * Nine raw values in packet order, three each for acceleration, gyroscope and angle. The
     * expected texts match raw ÷ 32768 × 16, × 2000 and × 180, e.g. 2048 → 1.0, 8192 → 500.0,
     * 16384 → 90.0.
     */
    private static final int[] RAW = {2048, 4096, -2048, 16384, 8192, -8192, 16384, 8192, -16384};

    @Test
    public void startReportsRunningResendsBufferedReadingsAndFollowsInternetAndBluetooth() throws Exception {
        StandInServer.Rider rider = loggedIn("01066660001", SENSOR);
        // This reading is saved before the page opens and carries movingDistance 40. The server
        // total reaching 40 and the table emptying show that start-up resent it and deleted it
        // once the server took it.
        SensorData buffered = new SensorData();
        buffered.setParsing("{\"senID\":\"01066660001\",\"movingDistance\":40}");
        LocalDB db = LocalDB.getInstance(RuntimeEnvironment.getApplication());
        offMain(() -> { db.sensorDataDao().insert(buffered); return null; });

        openDataPage(rider);
        until(() -> light(main, R.id.appRunningStateImage) == R.drawable.light_on);
        // The Bluetooth light is on because openDataPage enabled the adapter before the activity
        // started.
        assertEquals(R.drawable.light_on, light(main, R.id.bluetoothConnectStateImage));
        until(() -> rider.totalMovingDistance == 40);
        until(() -> saved(db) == 0);

        // Takes the first network callback the page registered with ConnectivityManager and calls
        // it directly. Each call changes the internet light at once, without idling the looper.
        ConnectivityManager.NetworkCallback network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().iterator().next();
        network.onAvailable(null);
        assertEquals(R.drawable.light_on, light(main, R.id.internetConnectStateImage));
        network.onLost(null);
        assertEquals(R.drawable.light_off, light(main, R.id.internetConnectStateImage));
    }

    @Test
    public void scanConnectsOnlyToTheSavedSensor() {
        StandInServer.Rider rider = loggedIn("01066660002", SENSOR);
        openDataPage(rider);
        // A GOGOSAFE name alone is not enough: a device whose address differs from the saved one
        // gets no connection.
        scan(device("00:11:22:33:44:99", "GOGOSAFE-B2"));
        assertTrue(gatts("00:11:22:33:44:99").isEmpty());
        scan(device(SENSOR, "GOGOSAFE-A1"));
        assertEquals(1, gatts(SENSOR).size());
        // Once connected, the page has stopped scanning and no LE scan callback is left
        // registered.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void withoutASavedSensorTheFirstGogosafeIsRegisteredAndSaved() {
        StandInServer.Rider rider = loggedIn("01066660003", "");
        openDataPage(rider);
        // With no saved MAC, LAMP is passed over and GOGOSAFE-C3 gets the connection. Its address
        // then reaches the server and goes into shared preferences under "Mac Address Key".
        scan(device("00:11:22:33:44:77", "LAMP"));
        scan(device("00:11:22:33:44:88", "GOGOSAFE-C3"));
        assertEquals(1, gatts("00:11:22:33:44:88").size());
        until(() -> "00:11:22:33:44:88".equals(rider.sensorMac));
        until(() -> "00:11:22:33:44:88".equals(StaticData.READER.getString("Mac Address Key", "")));
    }

    @Test
    public void aPacketIsShownAndUploadedWithTheGpsFields() throws Exception {
        StandInServer.Rider rider = loggedIn("01066660004", SENSOR);
        openDataPage(rider);
        // The page reads location and distance from these static fields when it builds a reading,
        // so they are set before the packet arrives.
        FragmentData.mLatitude = 37.5;
        FragmentData.mLongitude = 127.0;
        FragmentData.mMovingDistance = 15;
        BluetoothGattCharacteristic characteristic = connectAndSend(packet((byte) 0x61, RAW));
        // Connecting must have enabled notifications on ffe4's descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, characteristic.getDescriptor(CCCD).getValue());
        assertEquals(R.drawable.light_on, light(main, R.id.sensorConnectStateImage));

        assertEquals("1.0", text(R.id.accelerometerX));
        assertEquals("2.0", text(R.id.accelerometerY));
        assertEquals("-1.0", text(R.id.accelerometerZ));
        assertEquals("1000.0", text(R.id.gyroscopeX));
        assertEquals("500.0", text(R.id.gyroscopeY));
        assertEquals("-500.0", text(R.id.gyroscopeZ));
        assertEquals("90.0", text(R.id.angleX));
        assertEquals("45.0", text(R.id.angleY));
        assertEquals("-90.0", text(R.id.angleZ));

        // The upload sends values as text, the same strings the views show, plus senID from the
        // login.
        until(() -> rider.readings.size() == 1);
        Map<String, Object> reading = rider.readings.get(0);
        assertEquals("1.0", reading.get("senAccX"));
        assertEquals("37.5", reading.get("gpsLatitude"));
        assertEquals("127.0", reading.get("gpsLongitude"));
        assertEquals("01066660004", reading.get("senID"));
        assertEquals(15L, rider.totalMovingDistance);
        // The database light turns on after the server accepts the reading.
        until(() -> light(main, R.id.sensorDataDB_StateImage) == R.drawable.light_on);
    }

    @Test
    public void packetsOfAnotherKindOrLengthAreIgnored() throws Exception {
        StandInServer.Rider rider = loggedIn("01066660005", SENSOR);
        openDataPage(rider);
        // Kind 0x62 with the right length is dropped before anything is shown.
        connectAndSend(packet((byte) 0x62, RAW));
        assertEquals("", text(R.id.accelerometerX));
        BluetoothGatt gatt = gatts(SENSOR).get(0);
        BluetoothGattCharacteristic shortOne = new BluetoothGattCharacteristic(FFE4, 0, 0);
        // The right header but only 4 bytes instead of 20, delivered on the test thread; it is
        // dropped too.
        shortOne.setValue(new byte[]{0x55, 0x61, 0, 8});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, shortOne);
        assertEquals("", text(R.id.accelerometerX));
        // Idles the main looper for a second before checking that neither packet was uploaded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(rider.readings.isEmpty());
    }

    @Test
    public void refusedAndUnsentReadingsWaitInTheLocalDatabaseUntilTheServerTakesThem() throws Exception {
        StandInServer.Rider rider = loggedIn("01066660006", SENSOR);
        openDataPage(rider);
        LocalDB db = LocalDB.getInstance(RuntimeEnvironment.getApplication());
        // With its tokens cleared the server refuses the upload, so the reading is saved locally
        // and the database light stays off.
        SERVER.tokens.clear();
        connectAndSend(packet((byte) 0x61, RAW));
        until(() -> saved(db) == 1);
        assertEquals(R.drawable.light_off, light(main, R.id.sensorDataDB_StateImage));

        // The same value is sent again inside serverDown. With no server to reach it is saved too,
        // giving two rows.
        serverDown(() -> {
            BluetoothGatt gatt = gatts(SENSOR).get(0);
            BluetoothGattCharacteristic characteristic = gatt.getServices().get(0).getCharacteristic(FFE4);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
            until(() -> saved(db) == 2);
        });
        List<SensorData> saved = offMain(() -> db.sensorDataDao().getAll());
        // Each row holds the reading's JSON body with its values as strings.
        assertTrue(saved.get(0).getParsing().contains("\"senAccX\":\"1.0\""));
        assertTrue(rider.readings.isEmpty());

        // Restoring the token and starting a new ActivityMain triggers the resend: both rows reach
        // the server and the table empties.
        SERVER.tokens.put("token-01066660006", rider);
        Robolectric.buildActivity(ActivityMain.class).setup();
        until(() -> rider.readings.size() == 2);
        until(() -> saved(db) == 0);
    }

    @Test
    public void controlSessionCarriesCoordinatesAndLogsOut() {
        StandInServer.Rider rider = loggedIn("01066660007", SENSOR);
        openDataPage(rider);
        until(StandInTest::controlSessionOpen);
        // The session id kept in StaticData.SPLUS_SESSION_ID belongs to this rider on the server.
        assertTrue(SERVER.sessions.get(StaticData.SPLUS_SESSION_ID) == rider);
        // Longitude comes first, then latitude, in the same lo, la order as putCoordAsync, and the
        // server records them in that order.
        FragmentData.requestPutCoordAsync(127.0276, 37.4979);
        until(() -> rider.coords.size() == 1);
        assertArrayEquals(new double[]{127.0276, 37.4979}, rider.coords.get(0), 0);
        ((FragmentData) main.getSupportFragmentManager().getFragments().get(1)).requestLogoutAsync();
        until(SERVER.sessions::isEmpty);
        // After logout the server records no more coordinates, so the count stays at one.
        FragmentData.requestPutCoordAsync(127.0, 37.0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, rider.coords.size());
    }
}
