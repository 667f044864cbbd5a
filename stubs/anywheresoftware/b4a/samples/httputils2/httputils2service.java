// Stand-in for the B4A runtime: the HttpUtils2 service, named only as a field's type by the app.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
}
