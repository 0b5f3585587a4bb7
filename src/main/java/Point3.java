// three ints: an offset or a size and one more value
class Point3 {
	public int x, y, z;

	public Point3(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
