package model;

/**
 * One name/value pair of a request (a form field or a header); PostParams replaces value in place.
 */
public final class HttpHeader {
    public final String name;
    public String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
