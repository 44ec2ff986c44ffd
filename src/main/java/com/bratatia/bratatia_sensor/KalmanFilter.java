/*
 * Smooths readings with a one-dimensional Kalman filter: update first works out gain K from P, Q
 * and R, then moves estimate X toward the reading by that gain.
 */
package com.bratatia.bratatia_sensor;

public class KalmanFilter
{
    private double Q = 0.00001;
    private double R = 0.001;
    private double X = 0;
    private double P = 1;
    private double K;

    KalmanFilter(double initValue) {
        X = initValue;
    }

    private void measurementUpdate() {
        K = (P + Q) / (P + Q + R);
        P = R * (P + Q) / (R + P + Q);
    }

    public double update(double measurement) {
        measurementUpdate();
        X = X + (measurement - X) * K;

        return X;
    }
}
