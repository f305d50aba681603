package app.media;

/**
 * What track parsing reads restricted-track ids from: the auth flow (app.auth.AuthFlow implements it).
 */
public interface ParseSource {
}
