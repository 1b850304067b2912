// Stand-in for UniObjects for Java and the UniData server: see README.md.
package asjava.uniobjects;

public class UniJava {

	public UniSession openSession() {
		return new UniSession();
	}

}
