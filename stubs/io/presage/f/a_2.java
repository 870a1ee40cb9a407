// Stand-in for the listener interface io.presage.f.a_2 of the Presage (Ogury) ad SDK, named as the
// code names it: a() ad found, b() no ad found, c() ad closed.
package io.presage.f;

public interface a_2 {

	void a();

	void b();

	void c();
}
